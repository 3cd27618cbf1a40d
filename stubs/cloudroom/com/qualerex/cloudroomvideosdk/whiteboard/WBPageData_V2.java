// Stand-in for the video-meeting SDK's whiteboard page: its id and shapes.
package com.qualerex.cloudroomvideosdk.whiteboard;

import java.util.ArrayList;

public class WBPageData_V2 {
    public int pageId;
    public ArrayList<ShapeData> shapes;
}
