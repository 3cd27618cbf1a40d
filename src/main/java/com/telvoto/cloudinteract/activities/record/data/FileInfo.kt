/*
 * Holds one recorded file's string fields; only meeting_name is mutable and has a default.
 */
package com.telvoto.cloudinteract.activities.record.data

data class FileInfo(val ctime:String?,val fileName:String?,val fileSize:String?,val roomid:String?,val videoid:String?,var meeting_name: String = "")
