/*
 * Mutable data class; every field except meeting_number and aid must be passed, and those two
 * default to 0 and null.
 */
package com.telvoto.baselibrary.utils.pushUtil

data class PushResponse(
    var _ALIYUN_NOTIFICATION_ID_: String?,
    var _ALIYUN_NOTIFICATION_MSG_ID_: String?,
    var url: String?,
    var app_mark_key:String?,
    var push_type:String?,
    var push_id:String?,
    var meeting_number:Int=0,
    var aid:String?=null
)
