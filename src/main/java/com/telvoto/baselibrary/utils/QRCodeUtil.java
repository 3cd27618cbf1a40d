/*
 * createQRCodeBitmap encodes text with ZXing into a black-and-white ARGB bitmap of exactly the
 * requested size. addLogo draws a square logo over the centre of a copy of such a bitmap. A null
 * logo or QR bitmap leaves addLogo returning the input unchanged.
 */
package com.telvoto.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）
 */
public class QRCodeUtil {

    /** 内容为空或生成失败时返回 null */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间可以盖上 logo
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a quiet zone one module wide around the symbol.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One pixel per matrix cell in row-major order: cell (x, y) goes to index y * width +
            // x. For width 300, cell (2, 1) is pixel 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 在二维码中间画上 logo（边长为二维码宽度的 1/5） */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null || logo == null) {
            return qr;
        }
        // Drawing happens on a mutable copy, so the bitmap passed in is not changed.
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 500x500 code gives a 100 px logo square from (200, 200) to (300, 300).
        // Because the source rectangle is null, the whole logo is scaled into that square.
        int size = result.getWidth() / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}
