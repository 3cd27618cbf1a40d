// Stand-in for the video-meeting SDK's global object: only its log, written to the Android log.
package com.qualerex.cloudroomvideosdk;

import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

public class QualerexVideoSDK {
    private static final QualerexVideoSDK INSTANCE = new QualerexVideoSDK();

    public static QualerexVideoSDK getInstance() {
        return INSTANCE;
    }

    public void writeLog(SDK_LOG_LEVEL_DEF level, String msg) {
        // The levels are declared in the order of Log.DEBUG .. Log.ERROR.
        Log.println(Log.DEBUG + level.ordinal(), "QualerexVideoSDK", msg);
    }
}
