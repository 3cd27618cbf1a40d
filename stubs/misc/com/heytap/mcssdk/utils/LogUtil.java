// Stand-in for the heytap push SDK's LogUtil: debug lines go to android.util.Log.
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("mcssdk", msg);
    }
}
