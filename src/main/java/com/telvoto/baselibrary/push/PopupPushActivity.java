/*
 * A full-screen popup activity opened from a system push notice. Once the opened notice is
 * reported, it converts the notice extras into a PushResponse, stores that in the PushUtils
 * singleton and lets PushUtils route onward and finish this activity.
 */
package com.telvoto.baselibrary.push;

import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.google.gson.Gson;
import com.heytap.mcssdk.utils.LogUtil;
import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.push.pushUtil.PushUtils;
import com.telvoto.baselibrary.utils.pushUtil.PushResponse;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    static final String TAG = "PopupPushActivity";
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示，无状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_popup_push);
    }


    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        LogUtil.d("OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extMap);
        try {
            // The extra map goes through Gson twice to fill PushResponse by field name. On any
            // failure the empty popup is closed, as pushOfflineActivity would have closed it.
            PushResponse pushResponse = gson.fromJson(gson.toJson(extMap), PushResponse.class);
            // The response must be stored first, because pushOfflineActivity reads it back through
            // getPushResponse and does nothing when it is null.
            PushUtils.getInstance().setPushResponse(pushResponse);

            PushUtils.getInstance().pushOfflineActivity(this);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

}
