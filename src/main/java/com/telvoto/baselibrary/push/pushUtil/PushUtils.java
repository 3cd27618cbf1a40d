/*
 * A process-wide singleton that holds the payload of the opened push, routes to the matching
 * screen through ARouter, and measures how many screens the user visits afterwards. The flow is
 * setPushResponse, then pushOfflineActivity or pushOnlineActivity, which marks the push open, then
 * pushNewActivity for each screen shown, which counts screens and posts depth reports.
 * setPushResponse resets the shared counter, flag and name list.
 */
package com.telvoto.baselibrary.push.pushUtil;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telvoto.baselibrary.base.BaseActivity;
import com.telvoto.baselibrary.data.Urls;
import com.telvoto.baselibrary.network.OkGoUtils;
import com.telvoto.baselibrary.network.callback.CommonStringCallback;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.baselibrary.utils.pushUtil.PushResponse;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    public static PushUtils getInstance() {
        return PushUtilsHolder.pushUtils;
    }

    private PushResponse pushResponse;

    public void pushOfflineActivity(Activity activity) {
        if (getPushResponse() != null) {
            // With no current activity, pushType becomes 2 and the splash route opens, keeping the
            // response for later reads.
            if (BaseActivity.getCurrentActivity() == null) {
                pushType = 2;
                ARouter.getInstance().build("/app/SplashActivity")
                        .navigation(activity);
            } else {
                pushOnlineActivity(activity);
            }
            // The calling popup is finished in either branch, but only when a response is stored.
            activity.finish();
        }
    }

    public void pushOnlineActivity(Context activity) {
        if (getPushResponse() != null) {
            pushType = 0;
            Postcard postcard = pushJumpActivity(getPushResponse());
            if (postcard != null) {
                postcard.navigation(activity);
                // Counting in pushNewActivity starts only after a route actually opened; a null
                // postcard leaves isPushOpen false.
                isPushOpen = true;
            }
        }
    }

    public void pushOnClick() {

    }

    public Postcard pushJumpActivity(PushResponse response) {
        Postcard postcard;
        // Routing by push_type: 1 with app_mark_key meet_detail opens the meeting screen with
        // meetingId, and other type-1 keys give null; 2 opens the web view with url; any other
        // value, null included, opens the message list.
        if ("1".equals(response.getPush_type())) {
            pushNumber = 0;
            if ("meet_detail".equals(response.getApp_mark_key())) {
                postcard = ARouter.getInstance().build("/app/MeetingInfoActivity")
                        .withInt("meetingId", response.getMeeting_number());
            } else {
                postcard = null;
            }
        } else if ("2".equals(response.getPush_type())) {
            postcard = ARouter.getInstance().build("/baselib/TencentWebView")
                    .withString("url", response.getUrl());
        } else {
            postcard = ARouter.getInstance().build("/app/NewMessageActivity");
        }

        return postcard;
    }

    private final StringBuilder stringBuilder = new StringBuilder();

    public void pushNewActivity(Activity activity) {
        if (getPushResponse() != null && isPushOpen) {
            pushNumber++;
            stringBuilder.append(activity.getClass().getSimpleName()).append(",");
            // For example, screens one to four each add a name, and only the first sends a type-1
            // report; the fifth sends type 2 with all five names, then clears everything.
            if (pushNumber >= 5) {
                trackAppNoticeDepth("2");
                // Zeroed before setPushResponse(null), so that call does not send a second report.
                pushNumber = 0;
                stringBuilder.replace(0, stringBuilder.length(), "");
                setPushResponse(null);
            } else if (pushNumber == 1) {
                trackAppNoticeDepth("1");
            }
        }
    }

    private void trackAppNoticeDepth(String type) {
        JSONObject baseObject = new JSONObject();

        try {
            String string = stringBuilder.toString();
            // Strips the trailing comma, turning MainActivity,DetailActivity, into
            // MainActivity,DetailActivity.
            if (string.length() > 0) {
                string = string.substring(0, string.length() - 1);
            } else {
                string = "";
            }
            baseObject.put("act", "trackAppNoticeDepth");
            baseObject.put("uid", Utils.getUid());
            baseObject.put("track_deep_str", string);
            baseObject.put("track_deep", pushNumber);
            baseObject.put("feedback_type", type);
            baseObject.put("push_id", getPushResponse().getPush_id());
            // The server reply is not used; only JSONException is caught here.
            OkGoUtils.post(Urls.CCMTVAPPTP, baseObject.toString(), new CommonStringCallback() {
                @Override
                protected void onSuccess(String response) {

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public PushResponse getPushResponse() {
        return pushResponse;
    }

    public void setPushResponse(PushResponse pushResponse) {
        // Clearing the flag stops pushNewActivity counting until a later pushOnlineActivity opens
        // a route.
        isPushOpen = false;
        // The report runs before the new response is stored, so it carries the old push_id. The
        // count restarts at 0.
        if (pushNumber > 1) {
            // A depth of 1 was already reported by pushNewActivity, so only deeper visits get this
            // closing report.
            trackAppNoticeDepth("2");
            stringBuilder.replace(0, stringBuilder.length(), "");
        } else {
            stringBuilder.replace(0, stringBuilder.length(), "");
        }
        pushNumber = 0;
        this.pushResponse = pushResponse;
    }

    private int pushNumber;

    /**
     * Set to 2 when the push goes through the splash screen and to 0 on a direct route; read
     * through getPushType.
     */
    private int pushType = 0;
    public int getPushNumber() {
        return pushNumber;
    }

    public void setPushNumber(int pushNumber) {
        this.pushNumber = pushNumber;
    }

    public int getPushType() {
        return pushType;
    }

    private boolean isPushOpen = false;

    private static final class PushUtilsHolder {
        static final PushUtils pushUtils = new PushUtils();
    }
}
