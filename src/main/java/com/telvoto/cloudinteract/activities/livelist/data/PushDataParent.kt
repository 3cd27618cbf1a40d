/*
 * Groups child entries under a shared title and week label.
 */
package com.telvoto.cloudinteract.activities.livelist.data

data class PushDataParent(
    val data: List<PushDataChild>,
    val title: String?,
    val week: String?
)
