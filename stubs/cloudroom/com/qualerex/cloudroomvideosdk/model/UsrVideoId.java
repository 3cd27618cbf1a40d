// Stand-in for the video-meeting SDK's camera id: a member's user id and camera number.
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoId {
    public String userId;
    public short videoID;

    public UsrVideoId(String userId, short videoID) {
        this.userId = userId;
        this.videoID = videoID;
    }
}
