/*
 * Wraps a server reply: code, status and message plus the weekly file groups.
 */
package com.telvoto.cloudinteract.activities.record.data

data class RecordData(val code: Int? ,
                      val data: List<OneWeekData>,
                      val msg: String?,
                      val status: Int?)
