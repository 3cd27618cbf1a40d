package com.telvoto.cloudinteract.activities.main.data

/**
 * Both the list and each entry in it may be null, so check both.
 */
data class MeetingInfoParent(
    val `data`: List<MeetingInfoChild?>?,
    val title: String?,
    val week: String?
)
