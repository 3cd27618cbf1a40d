/*
 * Writes a bitmap as a quality-100 JPEG into the app's external cache directory, or into the
 * internal cache when there is no external one. A null bitmap is reported as an IOException
 * instead.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvoto.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareUtil {

    /** 把图片保存到应用缓存目录，返回保存的文件 */
    public static File saveFile(Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save as " + fileName);
        }
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        // FileOutputStream truncates an existing file of the same name, so a repeated name
        // overwrites the earlier image.
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return file;
    }
}
