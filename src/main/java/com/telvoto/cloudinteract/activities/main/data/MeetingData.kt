/*
 * Wraps the top-level Data with string code and message fields.
 */
package com.telvoto.cloudinteract.activities.main.data

data class MeetingData(
    val code: String?,
    val `data`: Data?,
    val message: String?
)
