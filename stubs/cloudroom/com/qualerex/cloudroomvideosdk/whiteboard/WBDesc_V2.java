// Stand-in for the video-meeting SDK's whiteboard description, as given to createBoard2.
package com.qualerex.cloudroomvideosdk.whiteboard;

public class WBDesc_V2 {
    public final String title;
    public final int width;
    public final int height;
    public final int pageCount;

    public WBDesc_V2(String title, int width, int height, int pageCount) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.pageCount = pageCount;
    }
}
