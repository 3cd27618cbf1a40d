/*
 * Both checks reach system classes through reflection. Any exception, such as a missing class or
 * method, yields false or "" instead of propagating.
 */
package com.telvoto.baselibrary.utils;

import android.text.TextUtils;

/**
 * 鸿蒙系统判断
 */
public class HarmonyUtil {

    /** 系统品牌为 harmony 且能读到版本号时为 true */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            // Both conditions are needed: the brand must read harmony, ignoring case, and a
            // version must be readable.
            return "harmony".equalsIgnoreCase(String.valueOf(brand)) && !TextUtils.isEmpty(getHarmonyVersion());
        } catch (Exception e) {
            return false;
        }
    }

    /** 如 "2.0.0"，读不到时为 "" */
    public static String getHarmonyVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // The second argument is the default that get returns when the property is unset.
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(properties, "hw_sc.build.platform.version", "");
        } catch (Exception e) {
            return "";
        }
    }
}
