/*
 * Each call opens the preferences file named after the key and reads or writes the value under
 * that same key. Writes use apply, which updates memory at once and saves to disk in the
 * background. Reads fall back to "", false or 0 when nothing was saved.
 */
package com.telvoto.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取。每个 key 存在以该 key 命名的文件中（Utils 会直接读取这些文件判断是否已保存）。
 */
public class RxSPUtils {

    private static SharedPreferences sp(Context context, String key) {
        // MODE_PRIVATE makes the file accessible only to this app.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the disk write ends, but a getString right after already sees the
        // new value.
        sp(context, key).edit().putString(key, value).apply();
    }

    /** 未保存时返回 "" */
    public static String getString(Context context, String key) {
        return sp(context, key).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context, key).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context, key).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context, key).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context, key).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context, key).edit().putLong(key, value).apply();
    }
}
