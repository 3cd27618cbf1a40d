// Stand-in for the video-meeting SDK's error codes.
package com.qualerex.cloudroomvideosdk.model;

public enum CRVIDEOSDK_ERR_DEF {
    CRVIDEOSDK_NOERR, CRVIDEOSDK_AUTHERROR, CRVIDEOSDK_NOTLOGIN, CRVIDEOSDK_MEETNOTEXIST, CRVIDEOSDK_MIXER_ERR
}
