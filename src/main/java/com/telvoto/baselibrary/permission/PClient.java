/*
 * Builds permission requests for one activity. The permission overloads create a PRequest carrying
 * either grouped or flat permission names, while the apply methods each fire one
 * special-permission request through XXPermissions and ignore the outcome.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;

import com.hjq.permissions.XXPermissions;

public class PClient {
    private Activity mContext;

    private PRequest request;

    public PClient(Activity context) {
        mContext = context;
    }

    /**
     * Each call replaces the stored request; groups go in the second constructor slot, which
     * PRequest.apply checks before flat names.
     */
    public PRequest permission(String[]... permission) {
        request = new PRequest(mContext, permission, null);
        return request;
    }

    public PRequest permission(String... permission) {
        request = new PRequest(mContext, null, permission);
        return request;
    }


    public void applyNotification() {
        XXPermissions.with(mContext).permission("android.permission.NOTIFICATION_SERVICE").request((permissions, all) -> { });
    }

    public void applyInstallPackages() {
        XXPermissions.with(mContext).permission("android.permission.REQUEST_INSTALL_PACKAGES").request((permissions, all) -> { });
    }

    public void applyAlertWindow() {
        XXPermissions.with(mContext).permission("android.permission.SYSTEM_ALERT_WINDOW").request((permissions, all) -> { });
    }

    public void applySetting() {
        XXPermissions.with(mContext).permission("android.permission.WRITE_SETTINGS").request((permissions, all) -> { });
    }

}
