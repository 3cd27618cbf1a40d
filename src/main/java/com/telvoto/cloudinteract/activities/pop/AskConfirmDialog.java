/*
 * A modal confirm dialog with a title, tip text and two buttons, each of which closes the dialog
 * and then reports the choice to the OnSureOrCancelListener given at construction. onCreate
 * inflates the layout, makes the window background transparent, ignores taps outside and sizes the
 * card to the screen width. Back presses do nothing, so only the buttons close it. The text
 * setters write to views that are bound in onCreate, so they must run after show() has created the
 * dialog.
 */
package com.telvoto.cloudinteract.activities.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.cloudinteract.R;
import com.telvoto.cloudinteract.activities.pop.listener.OnSureOrCancelListener;

public class AskConfirmDialog extends Dialog {


    private final OnSureOrCancelListener onSureOrCancelListener;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_title, tv_tips;
    private Activity activity;

    /**
     * The context must be an Activity, or the cast throws; the Activity is used to measure the
     * screen.
     */
    public AskConfirmDialog(Context context, OnSureOrCancelListener onSureOrCancelListener) {
        super(context);
        this.onSureOrCancelListener = onSureOrCancelListener;
        activity = (Activity) context;
    }

    public AskConfirmDialog(Context context, int themeResId, OnSureOrCancelListener onSureOrCancelListener) {
        super(context, themeResId);
        this.onSureOrCancelListener = onSureOrCancelListener;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_quit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        //自定义宽度
        View confirmBg = findViewById(R.id.confirm_bg);
        ViewGroup.LayoutParams layoutParams = confirmBg.getLayoutParams();
        // Screen width less 45dp on each side; e.g. 1080px at 3x density, where 45dp is 135px,
        // gives 1080 - 270 = 810px.
        int width = Utils.getScreenWidth(activity) - Utils.dp2px(activity, 45) * 2;
        layoutParams.width = width;
        initView();
        initClick();
    }

    private void initView()
    {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        tv_title = findViewById(R.id.confirm_tv_title);
        tv_tips = findViewById(R.id.confirm_tv_tips);
    }

    @Override
    public void onBackPressed() {
    }

    public void setTitleText(String title)
    {
        tv_title.setText(title);
    }

    public void setTips(String tips)
    {
        tv_tips.setText(tips);
    }

    public void setCancelBtn(String text)
    {
        setCancelBtn(text,"");
    }

    /**
     * An empty colour keeps the layout's colour; otherwise Color.parseColor needs a form such as
     * #RRGGBB and throws on bad input.
     */
    public void setCancelBtn(String text,String color){
        tv_cancel.setText(text);
        if(!color.isEmpty())
        {
            tv_cancel.setTextColor(Color.parseColor(color));
        }
    }
    public void setSureBtn(String text){
        setSureBtn(text,"");
    }

    public void setSureBtn(String text,String color){
        tv_sure.setText(text);
        if(!color.isEmpty())
        {
            tv_sure.setTextColor(Color.parseColor(color));
        }
    }


    private void initClick(){

        // dismiss runs before the callback, so the listener acts with the dialog already closing.
        tv_cancel.setOnClickListener(view -> {
            dismiss();
            onSureOrCancelListener.cancel();
        });

        tv_sure.setOnClickListener(view -> {
            dismiss();
            onSureOrCancelListener.sure();
        });

    }
}
