/*
 * Declares link sharing to WeChat friends and QQ and copying a link to the clipboard, with
 * initConfig overloads that supply the result listener and an optional context.
 */
package com.telvoto.baselibrary.dialog

import android.content.Context
import cn.sharesdk.framework.PlatformActionListener

interface ShareInterface {
    fun initConfig(listener: PlatformActionListener?)

    fun initConfig(listener: PlatformActionListener?, context: Context?)

    fun share2WxFriend(title: String?, content: String?, picUrl: String?, detailUrl: String?)

    //分享到QQ
    fun shareQQ(title: String?, content: String?, picUrl: String?, detailUrl: String?)

    //复制到剪切板上
    fun copy2Clipboard(context: Context?, detailUrl: String?)


}
