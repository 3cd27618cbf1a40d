// Stand-in for the video-meeting SDK's whiteboard data writer, in Java's byte order.
package com.qualerex.cloudroomvideosdk.model;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class WBDataOutputStream extends DataOutputStream {
    public WBDataOutputStream(OutputStream out) {
        super(out);
    }
}
