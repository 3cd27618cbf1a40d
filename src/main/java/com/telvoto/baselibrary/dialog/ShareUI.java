/*
 * A title-less dialog pinned to the bottom at full width with a transparent window background.
 * setShareData builds one view per ShareItem, each click on an item goes to the listener set with
 * setOnItemClickListener, and the cancel button only dismisses.
 */
package com.telvoto.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvoto.baselibrary.R;

import java.util.ArrayList;

/**
 * 底部分享面板：一行分享项（图标 + 名称）和取消按钮
 */
public class ShareUI extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(ShareItem item);
    }

    private final LinearLayout llItems;
    private OnItemClickListener listener;

    public ShareUI(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_share_ui);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        llItems = findViewById(R.id.base_ll_share_items);
        findViewById(R.id.base_tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setShareData(ArrayList<ShareItem> items) {
        // Old item views are removed first, so calling this again replaces the row rather than
        // appending to it.
        llItems.removeAllViews();
        for (ShareItem item : items) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.base_item_share, llItems, false);
            ((ImageView) view.findViewById(R.id.base_iv_share_icon)).setImageResource(item.getIcon());
            ((TextView) view.findViewById(R.id.base_tv_share_title)).setText(item.getTitle());
            // The listener field is read at click time, so it may be set before or after
            // setShareData. Clicking an item does not dismiss the dialog.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            llItems.addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
