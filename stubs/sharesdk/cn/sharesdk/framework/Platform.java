// Stand-in for ShareSDK's Platform (share service): share() hands the content to the client app
// (WeChat com.tencent.mm, QQ com.tencent.mobileqq) with an ACTION_SEND intent when that app is
// installed and reports onComplete; otherwise onError with a Throwable whose message is
// "WechatClientNotExistException" / "QQClientNotExistException". Listener calls run on the main thread.
package cn.sharesdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4, SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        platformActionListener = l;
    }

    public void share(ShareParams sp) {
        String pkg = "Wechat".equals(name) ? "com.tencent.mm" : "com.tencent.mobileqq";
        Throwable error = null;
        try {
            Context context = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new Exception(name + "ClientNotExistException");
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (sp.shareType == SHARE_IMAGE) {
                String image = sp.imagePath != null
                        ? MediaStore.Images.Media.insertImage(context.getContentResolver(), sp.imagePath, "share", null)
                        : MediaStore.Images.Media.insertImage(context.getContentResolver(), sp.imageData, "share", null);
                if (image == null) throw new Exception("image not saved");
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            } else {
                // Text shares go out as plain text, with the title, text and link joined by line
                // breaks. ShareSDK instead sends a web-page card with a thumbnail through the
                // client app's SDK.
                intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, sp.title)
                        .putExtra(Intent.EXTRA_TEXT, join(sp.title, sp.text, sp.url != null ? sp.url : sp.titleUrl));
            }
            context.startActivity(intent);
        } catch (Throwable t) {
            error = t;
        }
        Throwable e = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platformActionListener == null) return;
            // onComplete fires as soon as the send intent starts, before the user does anything in
            // the client app. ShareSDK reports only after the client app answers.
            if (e == null) platformActionListener.onComplete(this, ACTION_SHARE, new HashMap<>());
            else platformActionListener.onError(this, ACTION_SHARE, e);
        });
    }

    private static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (p != null && !p.isEmpty()) b.append(b.length() > 0 ? "\n" : "").append(p);
        return b.toString();
    }

    public static class ShareParams {
        int shareType = SHARE_WEBPAGE;
        String title, text, titleUrl, imagePath, url;
        Bitmap imageData;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        /** A text share carries no preview image. */
        public void setImageUrl(String imageUrl) { }
        /** Shared as the image of a SHARE_IMAGE; a text share carries no thumbnail. */
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
    }
}
