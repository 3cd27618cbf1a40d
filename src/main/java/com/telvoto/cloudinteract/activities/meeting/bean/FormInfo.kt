/*
 * Plain data holder of nullable strings; local_et_content is the only mutable field and, like the
 * two relation fields, defaults to an empty string.
 */
package com.telvoto.cloudinteract.activities.meeting.bean

data class FormInfo (val detail_type:String?,val form_name:String?,val is_required:String?,val meeting_form_id:String?,val relation_answer:String=""
,
val relation_meeting_form_id:String="",var local_et_content:String="")
