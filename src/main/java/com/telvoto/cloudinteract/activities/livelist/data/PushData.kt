/*
 * Response envelope with status fields and a list of grouped entries.
 */
package com.telvoto.cloudinteract.activities.livelist.data

data class PushData(
    val code: Int?,
    val `data`: List<PushDataParent>,
    val msg: String?,
    val status: Int?
)
