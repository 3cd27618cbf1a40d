/*
 * onCreate stores the application in a static field first, so getInstance serves helpers such as
 * toasts and file saving. It then starts the third-party components only when the saved privacy
 * flag equals "1".
 */
package com.telvoto.baselibrary.base;

import android.app.Application;

import com.telvoto.baselibrary.utils.InitThirdFrame;
import com.telvoto.baselibrary.utils.Utils;

/**
 * 应用入口。用户已同意隐私协议时启动第三方组件；首次同意时由启动页调用 InitThirdFrame.init()。
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if ("1".equals(Utils.getPrivacyFlag())) {
            InitThirdFrame.init();
        }
    }
}
