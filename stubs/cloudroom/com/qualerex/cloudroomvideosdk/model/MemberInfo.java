// Stand-in for the video-meeting SDK's room member: who, and whether the camera and microphone are open.
package com.qualerex.cloudroomvideosdk.model;

public class MemberInfo {
    public String userId;
    public String nickName;
    public VSTATUS videoStatus = VSTATUS.VCLOSE;
    public ASTATUS audioStatus = ASTATUS.ACLOSE;

    public MemberInfo(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }
}
