// Stand-in for the video-meeting SDK's mixer states (local recording and cloud live push).
package com.qualerex.cloudroomvideosdk.model;

public enum MIXER_STATE {
    MIXER_RUNNING, MIXER_STOPPED
}
