/*
 * Two methods that page scripts can call to leave the page; both cast context to Activity, so any
 * other context throws ClassCastException.
 */
package com.telvoto.baselibrary.web

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

import com.tencent.smtt.sdk.WebView

class JavaScriptInterface(val context: Context, private val webView: WebView) {
    /**
     * Script calls arrive off the UI thread, so the history check is posted to it.
     */
    @JavascriptInterface
    fun web_go_back() {
        (context as Activity).runOnUiThread {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                context.finish()
            }
        }
    }

    /**
     * Closes the activity at once, without looking at page history.
     */
    @JavascriptInterface
    fun goBack(){
        (context as Activity).finish()
    }
}
