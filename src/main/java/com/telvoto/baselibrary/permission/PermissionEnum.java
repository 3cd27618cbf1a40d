/*
 * Maps Android permission names to the Chinese labels shown in the permanent-denial dialog;
 * several permissions share a label, such as the two storage entries.
 */
package com.telvoto.baselibrary.permission;

public enum PermissionEnum {

    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE", "存储权限"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE", "存储权限"),
    CAMERA("android.permission.CAMERA", "相机权限"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO", "录音权限"),
    READ_CALENDAR("android.permission.READ_CALENDAR", "日历权限"),
    WRITE_CALENDAR("android.permission.WRITE_CALENDAR", "日历权限"),
    FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION","位置权限"),
    COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION","位置权限"),
    ;

    public String permission;
    public String description;

    PermissionEnum(String permission, String description) {
        this.permission = permission;
        this.description = description;
    }

    /**
     * Scans every constant in turn; an unknown or null name returns an empty string rather than
     * null, so callers can append the result directly.
     */
    public static String findDescByPermission(String permission) {
        for (PermissionEnum element : PermissionEnum.values()) {
            if (element.permission.equals(permission)) {
                return element.description;
            }
        }
        return "";
    }

}
