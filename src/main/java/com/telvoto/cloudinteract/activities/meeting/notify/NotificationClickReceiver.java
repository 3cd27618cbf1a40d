/*
 * Reacts to any broadcast it receives by opening the meeting pager activity, without reading
 * anything from the incoming intent.
 */
package com.telvoto.cloudinteract.activities.meeting.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvoto.cloudinteract.activities.meeting.MeetingViewPagerActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, MeetingViewPagerActivity.class);
        // A receiver's context is not an activity, so a new-task flag is needed to start one from
        // here.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}
