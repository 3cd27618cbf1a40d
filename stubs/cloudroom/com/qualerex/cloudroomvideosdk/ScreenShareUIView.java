// Stand-in for the video-meeting SDK's screen-share view: no picture, a plain panel with the sharer's nickname.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ScreenShareUIView extends View {

    public ScreenShareUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        QualerexVideoMeeting meeting = QualerexVideoMeeting.getInstance();
        VideoUIView.drawPlaceholder(this, canvas, Color.rgb(0x26, 0x32, 0x38), meeting.nickNameOf(meeting.getScreenSharer()));
    }
}
