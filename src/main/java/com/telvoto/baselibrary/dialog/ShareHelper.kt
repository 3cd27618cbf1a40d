/*
 * Shares web links and images to WeChat friends and QQ through ShareSDK, and copies links to the
 * clipboard. initConfig stores a result listener and an optional context that the later share
 * calls read, so it should be called first. Each share call attaches the stored listener to the
 * platform before sending, so callbacks go to whichever listener was configured last.
 */
package com.telvoto.baselibrary.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.ClipboardManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.telvoto.baselibrary.R
import java.io.IOException

class ShareHelper : ShareInterface, IshareImage {

    private var mPlatformActionListener: PlatformActionListener? = null
    private var mContext: Context? = null
    override fun initConfig(listener: PlatformActionListener?) {
        initConfig(listener, null)
    }

    override fun initConfig(listener: PlatformActionListener?, context: Context?) {
        this.mPlatformActionListener = listener
        this.mContext = context

    }

    override fun share2WxFriend(title: String?, content: String?, picUrl: String?, detailUrl: String?) {
        val sp = Platform.ShareParams()
        //微信好友
        sp.setShareType(Platform.SHARE_WEBPAGE)
        sp.setTitle(title)
        sp.setText(content)
        sp.setImageUrl(picUrl)
        //添加缩略图
        if (mContext != null) {
            val bitmap = BitmapFactory.decodeResource(mContext!!.resources, R.mipmap.img_app_logo, null)
            sp.setImageData(bitmap)
        }

        sp.url = detailUrl
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener = mPlatformActionListener
        wechat.share(sp)
    }

    override fun shareQQ(title: String?, content: String?, picUrl: String?, detailUrl: String?) {
        val sp = Platform.ShareParams()
        sp.setTitle(title)
        sp.setText(content)
        sp.setImageUrl(picUrl)
        sp.setTitleUrl(detailUrl) // 标题的超链接
        val qq = ShareSDK.getPlatform(QQ.NAME)
        qq.platformActionListener = mPlatformActionListener
        qq.share(sp)
    }

    override fun copy2Clipboard(context: Context?, detailUrl: String?) {
        // Both context and detailUrl must be non-null, because the !! operator throws
        // NullPointerException on either.
        val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The trim lambda strips every leading and trailing character at or below a space, control
        // characters included, so "\tabc " becomes "abc".
        cmb.text = detailUrl!!.trim { it <= ' ' }
    }

    override fun shareImg2WxFriend(bitmap: Bitmap?) {
        val sp = Platform.ShareParams()
        sp.setShareType(Platform.SHARE_IMAGE)
        sp.setImageData(bitmap)
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener = mPlatformActionListener
        wechat.share(sp)
    }

    @Throws(IOException::class)
    override fun shareImg2QQ(bitmap: Bitmap?) {
        val sp = Platform.ShareParams()
        sp.setShareType(Platform.SHARE_IMAGE)
        // QQ receives the image as a file path, so the bitmap is first written to share.jpg
        // through ShareUtil.saveFile, while the WeChat image call passes the bitmap itself.
        sp.setImagePath(ShareUtil.saveFile(bitmap, "share.jpg").absolutePath)
        val qq = ShareSDK.getPlatform(QQ.NAME)
        qq.platformActionListener = mPlatformActionListener
        qq.share(sp)
    }
}
