/*
 * Formats epoch milliseconds as a 24-hour date-time string in the device's default time zone, for
 * sending to the server.
 */
package com.telvoto.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** 提交给服务端的时间，如 2024-05-01 09:30:00 */
    public static String toCommitDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
