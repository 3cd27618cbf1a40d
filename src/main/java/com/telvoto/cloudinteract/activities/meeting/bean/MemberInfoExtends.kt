package com.telvoto.cloudinteract.activities.meeting.bean

import com.qualerex.cloudroomvideosdk.model.VSTATUS

/**
 * A meeting member as the room shows it: the camera state and the talking level (above 1 means
 * talking) change while the meeting runs.
 */
data class MemberInfoExtends(
    val userId: String,
    var nickName: String,
    var videoStatus: VSTATUS,
    var talkingLevel: Int = 0
)
