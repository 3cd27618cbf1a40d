package com.telvoto.cloudinteract.utils;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

/**
 * Routes log lines into the QualerexVideoSDK log as "tag:text" at the matching SDK level. The SDK
 * instance must be available when these are called.
 */
public class CRLog {

    private static void log(SDK_LOG_LEVEL_DEF log_level_def, String tag, String text) {
        QualerexVideoSDK.getInstance().writeLog(log_level_def, tag + ":" + text);
    }


    public static void debug(String tag, String text) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, tag, text);
    }


    public static void info(String tag, String text) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, tag, text);
    }


    public static void warn(String tag, String text) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, tag, text);
    }


    public static void error(String tag, String text) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_ERR, tag, text);
    }
}
