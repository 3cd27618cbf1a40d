// Stand-in for the video-meeting SDK's whiteboard data reader; this room writes with WBDataOutputStream, in Java's byte order.
package com.qualerex.cloudroomvideosdk.model;

import java.io.DataInputStream;
import java.io.InputStream;

public class WBDataInputStream extends DataInputStream {
    public WBDataInputStream(InputStream in) {
        super(in);
    }
}
