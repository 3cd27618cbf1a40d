// Stand-in for the video-meeting SDK's sub-board description.
package com.qualerex.cloudroomvideosdk.model;

public class SubPageInfo {
    public SubPage page;
    public int curPage;
    public int pagePos1;
    public int pagePos2;
    public int width;
    public int height;
    public int pageCount;
    public String title;
}
