// Stand-in for the video-meeting SDK's width x height pair.
package com.qualerex.cloudroomvideosdk.model;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** "640x360": the form of the resolution labels. */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
