// Stand-in for the video-meeting SDK's room member.
package com.qualerex.cloudroomvideosdk.model;

public class MemberInfo {
    public String userId;
    public String nickName;
}
