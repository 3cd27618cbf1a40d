/*
 * Accepts a string result from a loading request and ignores it on success.
 */
package com.telvoto.cloudinteract.activities.meeting

import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback

internal class LivePushCallback : CommonStringLoadingCallback() {
    override fun onSuccess(result: String) {
    }
}
