package com.telvoto.cloudinteract.activities.main.data

/**
 * The list may be null; its entries are not.
 */
data class MeetingInfoParent(
    val `data`: List<MeetingInfoChild>?,
    val title: String?,
    val week: String?
)
