/*
 * Status fields plus grouped meetings; mutable is_push defaults to 0.
 */
package com.telvoto.cloudinteract.activities.main.data

data class Data(
    val code: Int?,
    val `data`: List<MeetingInfoParent>?,
    val msg: String?,
    val status: Int?,
    var is_push: Int = 0,
)
