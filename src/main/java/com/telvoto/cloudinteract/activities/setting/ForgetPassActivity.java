/*
 * Runs a password-recovery screen. The user enters a phone number, requests an SMS code, then
 * submits that code with a new password. Three text watchers keep the submit button enabled only
 * while all three fields hold non-blank text. sendCode and forgetPass first check the input
 * locally, then post a JSON body to the same endpoint, telling the requests apart by its "act"
 * field and passing the launch-bundle type as "user_port". A successful code request starts a
 * one-second Timer that counts down on the resend button, and onDestroy cancels it.
 */
package com.telvoto.cloudinteract.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.telvoto.baselibrary.base.BaseActivity;
import com.telvoto.baselibrary.data.Urls;
import com.telvoto.baselibrary.network.OkGoUtils;
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback;
import com.telvoto.baselibrary.toast.UIToast;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.cloudinteract.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {
    /**
     * Account kind read from the launch bundle and sent as "user_port" in both requests; it stays
     * 0 when the key is absent, since Bundle.getInt defaults to 0.
     */
    int type = 0;
    @Override
    protected boolean initArgs(Bundle bundle) {
        type = bundle.getInt("type");
        return super.initArgs(bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forgetpass;
    }

    /**
     * Bound in initViewResources; initBefore calls that before it touches any of them.
     */
    TextView forget_phone, forget_code, forget_pass, sendCode, submit_;
    @Override
    protected void initBefore() {
        super.initBefore();
        setTitleText("找回密码");
        // Must run before the listeners below are attached, or the fields are still null.
        initViewResources();
        ImmersionBar.with(this).statusBarDarkFont(!Utils.getDarkModeStatus(mContext))
                .statusBarColor(R.color.white)
                .transparentNavigationBar()
                .init();
        forget_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields must be non-blank after trim; for example, a phone of "   "
                // keeps the button grey and unclickable. Each watcher checks every field, not only
                // its own, so editing any field re-evaluates the whole form.
                if(forget_phone.getText().toString().trim().length() > 0 &&  forget_code.getText().toString().trim().length() > 0 && forget_pass.getText().toString().trim().length() > 0) {
                    submit_.setBackgroundResource(R.drawable.button_bg1);
                    submit_.setClickable(true);
                }else{
                    submit_.setBackgroundResource(R.drawable.button_bg3);
                    submit_.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same three-field rule as the phone watcher, run when the code field changes.
        forget_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(forget_phone.getText().toString().trim().length() > 0 &&  forget_code.getText().toString().trim().length() > 0 && forget_pass.getText().toString().trim().length() > 0) {
                    submit_.setBackgroundResource(R.drawable.button_bg1);
                    submit_.setClickable(true);
                }else{
                    submit_.setBackgroundResource(R.drawable.button_bg3);
                    submit_.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule again, run when the password field changes.
        forget_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(forget_phone.getText().toString().trim().length() > 0 &&  forget_code.getText().toString().trim().length() > 0 && forget_pass.getText().toString().trim().length() > 0) {
                    submit_.setBackgroundResource(R.drawable.button_bg1);
                    submit_.setClickable(true);
                }else{
                    submit_.setBackgroundResource(R.drawable.button_bg3);
                    submit_.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }

    private void initViewResources(){
        forget_phone = findViewById(R.id.forget_phone);
        forget_code = findViewById(R.id.forget_code);
        forget_pass = findViewById(R.id.forget_pass);
        sendCode = findViewById(R.id.forget_sendCode);
        submit_ = findViewById(R.id.submit_);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Created on each successful code request and kept in a field so the final tick and onDestroy
     * can cancel it.
     */
    Timer timer;
    public void sendCode(){
        String phone = forget_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            UIToast.showMessage("手机号不能为空");
            forget_phone.requestFocus();
            return;
        }
        // Only the length is checked here, so any 11-character text passes this step.
        if (phone.length() != 11) {
            UIToast.showMessage("请输入正确的11位手机号码");
            forget_phone.requestFocus();
            return;
        }
        // A failed put is only printed, so the request still goes out with whatever keys were
        // added.
        final JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("act", "sendMesg");
            params.put("source", "findPassword");
            params.put("user_port", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same endpoint as forgetPass; this request differs by act "sendMesg" and a "source" key.
        OkGoUtils.post(Urls.CCMTVAPPTP, params.toString(), new CommonStringLoadingCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // The server's data.errorMessage is shown whatever it says. If the reply lacks
                    // "data" or that key, the catch below absorbs the exception and no countdown
                    // starts.
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject data = jsonobject.getJSONObject("data");
                    String errorMessage = data.getString("errorMessage");
                    UIToast.showMessage(errorMessage);

                    timer = new Timer();
                    // Delay 0, period 1000 ms. The first tick runs at once and lowers i from 60 to
                    // 59, so the button shows 59. Tick k shows 59-k, and at about 59 s i reaches
                    // 0, so the timer cancels itself and the button is restored. Ticks run on the
                    // Timer thread, so view changes go through runOnUiThread.
                    timer.schedule(new TimerTask() {
                        int i = 60;

                        @Override
                        public void run() {
                            i--;
                            if(i > 0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCode.setText("    " + i + "秒    ");
                                        sendCode.setBackgroundResource(R.drawable.anniu4);
                                        // Unclickable while counting, so the user cannot start a
                                        // second request and timer mid-countdown.
                                        sendCode.setClickable(false);
                                    }
                                });
                            }else{
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCode.setText("获取验证码");
                                        sendCode.setBackgroundResource(R.drawable.anniu3);
                                        sendCode.setClickable(true);
                                    }
                                });
                            }
                        }
                    }, 0, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Checks run in order: empty phone, empty code, empty password, then phone length 11 and code
     * length 4. It stops at the first failure with a toast and moves focus to that field. The View
     * argument is not used.
     */
    public void forgetPass(View view) {
        String phone = forget_phone.getText().toString();
        String code = forget_code.getText().toString();
        String pass = forget_pass.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            UIToast.showMessage("手机号不能为空");
            forget_phone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            UIToast.showMessage("验证码不能为空");
            forget_code.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            UIToast.showMessage("密码不能为空");
            forget_pass.requestFocus();
            return;
        }
        if (phone.length() != 11) {
            UIToast.showMessage("请输入正确的11位手机号码");
            forget_phone.requestFocus();
            return;
        }
        if (code.length() != 4) {
            UIToast.showMessage("请输入正确的4位验证码");
            forget_code.requestFocus();
            return;
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("verificationCode", code);
            params.put("password", pass);
            // Same endpoint as sendCode, distinguished by act "findPassword"; the SMS code travels
            // as "verificationCode".
            params.put("act", "findPassword");
            params.put("user_port", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.post(Urls.CCMTVAPPTP, params.toString(), new CommonStringLoadingCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // Reads data.errorMessage exactly as the code request does; a reply that fails
                    // to parse skips both the toast and finish.
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject data = jsonobject.getJSONObject("data");
                    String errorMessage = data.getString("errorMessage");
                    UIToast.showMessage(errorMessage);

                    // Closes the screen after the toast whenever the reply parsed and held
                    // data.errorMessage.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no child view consumed, such as taps on empty space, so
        // tapping outside the fields hides the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null){
            if (getCurrentFocus().getWindowToken() != null) {
                // Returns whether hiding succeeded, which marks the touch as consumed.
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // No active input method, focused view or window token: the touch is left unhandled.
        return false;
    }

}
