/*
 * Declares the calls that share a bitmap image to QQ and to WeChat friends.
 */
package com.telvoto.baselibrary.dialog

import android.graphics.Bitmap
import java.io.IOException

interface IshareImage {
    @Throws(IOException::class)
    fun shareImg2QQ(bitmap: Bitmap?)

    fun shareImg2WxFriend(bitmap: Bitmap?)

}
