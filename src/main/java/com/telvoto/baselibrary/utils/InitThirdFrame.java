/*
 * init is synchronized and sets its flag before doing any work, so repeated or concurrent calls
 * set up ARouter and the X5 web core only once. It relies on BaseApplication.getInstance, so the
 * application must already be created.
 */
package com.telvoto.baselibrary.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telvoto.baselibrary.base.BaseApplication;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * 用户同意隐私协议后才初始化的第三方组件（路由、X5 内核），只初始化一次。
 */
public class InitThirdFrame {

    private static boolean inited;

    public static synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        BaseApplication app = BaseApplication.getInstance();
        ARouter.init(app);
        HashMap<String, Object> map = new HashMap<>();
        // These settings are passed to QbSdk before initX5Environment starts loading the core.
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(app, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // Logs whether the X5 core was loaded.
                LogUtil.e("InitThirdFrame", "X5 内核加载：" + isX5);
            }
        });
    }
}
