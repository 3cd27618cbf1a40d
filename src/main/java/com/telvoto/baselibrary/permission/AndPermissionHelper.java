/*
 * A lazily created singleton that starts permission requests; each init call records the activity
 * and returns a new PClient bound to it, from which requests are built.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;

public class AndPermissionHelper {

    private Activity mContext;

    public static AndPermissionHelper getInstance() {
        return SingletonHolder.singletonState;
    }

    public PClient init(Activity activity) {
        mContext = activity;
        return new PClient(activity);
    }

    /**
     * 对象单例模式
     */
    private static class SingletonHolder {
        private final static AndPermissionHelper singletonState = new AndPermissionHelper();
    }

    private AndPermissionHelper() {
    }

}
