/*
 * Groups recorded file entries under one title and week label.
 */
package com.telvoto.cloudinteract.activities.record.data

data class OneWeekData(val data: List<FileInfo>,val title:String?,val week:String?)
