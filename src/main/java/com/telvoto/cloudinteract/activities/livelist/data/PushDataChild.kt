/*
 * One playable entry: room id, play URL, creation time, meeting name.
 */
package com.telvoto.cloudinteract.activities.livelist.data

data class PushDataChild(
    val ctime: String?,
    val meeting_name: String?="",
    val play_url: String?,
    val roomid: String?
)
