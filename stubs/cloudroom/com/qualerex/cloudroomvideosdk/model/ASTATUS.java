// Stand-in for the video-meeting SDK's microphone states.
package com.qualerex.cloudroomvideosdk.model;

public enum ASTATUS {
    ACLOSE, AOPEN
}
