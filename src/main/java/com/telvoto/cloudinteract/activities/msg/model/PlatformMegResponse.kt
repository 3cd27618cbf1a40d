/*
 * Gson maps the notice list reply onto these classes. The outer object carries code and message,
 * its data holds a NoticePage, and that page's data holds the Notice list. Every field is
 * nullable, so a missing key becomes null.
 */
package com.telvoto.cloudinteract.activities.msg.model

data class PlatformMegResponse(
        var code: String?,
        var `data`: NoticePage?,
        var message: String?
) {
        data class NoticePage(
                var data: List<Notice>?,
                var errorMessage: String?,
                var status: String?
        ) {
                /**
                 * The properties keep the reply's key names, underscores included, so Gson can
                 * match them without renaming.
                 */
                data class Notice(
                        var head_icon: String?,
                        var cate_name: String?,
                        var app_content: String?,
                        var app_img_url: String?,
                        var app_mark_key: String?,
                        var app_title: String?,
                        var push_id: String?,
                        var push_type: String?,
                        var real_push_time: String?,
                        var system: String?,
                        var web_jump_url: String?,
                        var url: String?,
                        var meeting_number: String?
                )
        }
}
