/*
 * One meeting's details, Serializable so it can go through Java serialization; only the four start
 * and end date and time fields are mutable.
 */
package com.telvoto.cloudinteract.activities.main.data

import java.io.Serializable

data class MeetingInfoChild(
    val meeting_name: String?,
    val roomid: String?,
    var meeting_start_date: String?,
    var meeting_end_time: String?,
    var meeting_end_date: String?,
    var meeting_start_time: String?,
    val meeting_url: String?,
    val meeting_invite: String?,
    val status_name: String?,
    val status: String?
): Serializable
