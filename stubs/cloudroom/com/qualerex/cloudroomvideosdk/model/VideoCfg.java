// Stand-in for the video-meeting SDK's camera settings; maxbps -1 lets the SDK pick the bit rate.
package com.qualerex.cloudroomvideosdk.model;

public class VideoCfg {
    public Size size = new Size(640, 360);
    public int fps = 15;
    public int maxbps = -1;
}
