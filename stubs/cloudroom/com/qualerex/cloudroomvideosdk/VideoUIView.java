// Stand-in for the video-meeting SDK's camera view: no video, a plain tile with the bound member's nickname.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

public class VideoUIView extends View {
    private UsrVideoId mUsrVideoId = new UsrVideoId(null, (short) -1);

    public VideoUIView(Context context) {
        super(context);
    }

    public VideoUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** An empty user id unbinds the view; the view reports the id it was given. */
    public void setUsrVideoId(UsrVideoId id) {
        mUsrVideoId = id;
        invalidate();
    }

    public UsrVideoId getUsrVideoId() {
        return mUsrVideoId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String name = TextUtils.isEmpty(mUsrVideoId.userId) ? "" : QualerexVideoMeeting.getInstance().nickNameOf(mUsrVideoId.userId);
        drawPlaceholder(this, canvas, Color.rgb(0x42, 0x42, 0x42), name);
    }

    /** A solid background with the text centred in white. */
    static void drawPlaceholder(View view, Canvas canvas, int background, String text) {
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, view.getResources().getDisplayMetrics()));
        canvas.drawText(text, view.getWidth() / 2f, view.getHeight() / 2f, paint);
    }
}
