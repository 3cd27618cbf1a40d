/*
 * Renders a view that need not be on screen into a width×height JPEG and stores it in the shared
 * Pictures collection, then shows successMsg or a failure toast. shoot measures and lays the view
 * out at exactly the given size and draws it onto a white ARGB_8888 bitmap. On Android 10 and up
 * it writes through a MediaStore row; below that it writes a file directly and then calls
 * Utils.beforeQNotifyGallery.
 */
package com.telvoto.baselibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.telvoto.baselibrary.toast.UIToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把未显示的 View 按指定宽高绘制成图片并保存到相册
 */
public class ScreenShot {

    public static void shoot(View view, int width, int height, Context context, String successMsg) {
        // EXACTLY specs followed by layout give a view that was never attached a real size;
        // without them it would have no bounds to draw into.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is filled first so areas the view leaves transparent come out white in the JPEG,
        // which keeps no alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The millisecond timestamp keeps names distinct between successive saves.
        String name = "meeting_invite_" + System.currentTimeMillis() + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // insert returns null when the provider refuses the row; that becomes an
                // IOException so the shared catch shows the failure toast.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    throw new IOException("insert " + name + " failed");
                }
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result of mkdirs is not checked; if the directory still cannot be written,
                // FileOutputStream throws and the catch reports failure.
                dir.mkdirs();
                File file = new File(dir, name);
                try (OutputStream os = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                Utils.beforeQNotifyGallery(context, file);
            }
            UIToast.showMessage(successMsg);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            UIToast.showMessage("图片保存失败");
        }
    }
}
