/*
 * Response carrying one meeting rather than grouped lists.
 */
package com.telvoto.cloudinteract.activities.main.data

data class MeetingInfoResponse(
    var code: String?,
    var data: Data?,
    var message: String?
) {
    /**
     * Shadows the package-level Data here; its data holds one non-null meeting.
     */
    data class Data(
        var code: Int?,
        var is_form: Int?,
        var msg: String?,
        var status: Int?,
        var `data`: MeetingInfoChild
    )
}
