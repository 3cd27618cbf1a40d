/*
 * Mutable holder for one record_file_info row; every field defaults to an empty string.
 */
package com.telvoto.baselibrary.database.bean

data class RecordFileInfo(
    var fileName: String = "",
    var meetingId: String = "",
    var meetingName: String = "",
    var filePath: String = ""
)
