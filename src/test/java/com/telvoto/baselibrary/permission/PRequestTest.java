/*
 * Robolectric test of PClient's denial path. It asks for five permissions, answers the permission
 * request with every one denied, then checks the settings prompt's text and the failure code
 * passed to the callback.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telvoto.baselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Permission denial: the settings prompt names each denied permission's label once. */
@RunWith(RobolectricTestRunner.class)
public class PRequestTest {

    @Test
    public void denialNamesEachLabelOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.RECORD_AUDIO"};
        // A one-element array lets the anonymous callback store the code for the assertion below.
        int[] codes = new int[1];
        new PClient(activity).permission(asked).callback(new AbsCallBack() {
            public void onSuccess() {
            }

            public void onFailed(int code) {
                codes[0] = code;
            }

            public void onCancel() {
            }
        }).apply();
        shadowOf(activity.getMainLooper()).idle();
        // The permission request shows up as an activity started for result. The reply carries the
        // permission names and grant-result extras that the system returns.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        Dialog tips = ShadowDialog.getLatestDialog();
        // Five permissions give three labels: camera, one shared label for both storage
        // permissions, and audio recording; contacts adds none.
        assertEquals("在设置-应用-权限中开启相机权限、存储权限、录音权限，以正常使用",
                ((TextView) tips.findViewById(R.id.base_tv_tips_content)).getText().toString());
        tips.findViewById(R.id.base_tv_tips_confirm).performClick();
        // Confirming the prompt reports failure with code 124 and closes the dialog.
        assertEquals(124, codes[0]);
        assertFalse(tips.isShowing());
    }
}
