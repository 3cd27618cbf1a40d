// Stand-in for the video-meeting SDK's mixer content kinds.
package com.qualerex.cloudroomvideosdk.model;

public enum MIXER_VCONTENT_TYPE {
    MIXVTP_VIDEO, MIXVTP_MEDIA, MIXVTP_TIMESTAMP, MIXVTP_REMOTE_SCREEN, MIXVTP_SCREEN, MIXVTP_PIC, MIXVTP_HTMLTEXT, MIXVTP_TEXT;

    /** The kind's number; in this stand-in it is the ordinal. */
    public int value() {
        return ordinal();
    }
}
