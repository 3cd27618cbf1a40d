/*
 * Logs at error level, with a null message written as the text "null".
 */
package com.telvoto.baselibrary.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
