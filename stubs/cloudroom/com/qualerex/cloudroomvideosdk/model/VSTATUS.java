// Stand-in for the video-meeting SDK's camera states.
package com.qualerex.cloudroomvideosdk.model;

public enum VSTATUS {
    VCLOSE, VOPENING, VOPEN
}
