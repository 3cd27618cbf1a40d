package com.telvoto.cloudinteract.utils

/**
 * A chat message in the meeting; the sender's nickname is looked up from fromUserID.
 */
data class IMmsg(val fromUserID: String, val text: String)
