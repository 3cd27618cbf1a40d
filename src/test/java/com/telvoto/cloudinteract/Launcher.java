/*
 * Starts SplashActivity under Robolectric and keeps running the main looper for launch.seconds
 * seconds (6 by default), building whatever activity the current screen starts next. It then
 * prints the last screen's class name and the visible text of its view tree, plus that of the
 * latest dialog if it is showing. Finally it tries to draw the screen into a PNG under target.
 */
package com.telvoto.cloudinteract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches SplashActivity under Robolectric (the Android host here) against the API stand-in named by
 * -Dapi.base, follows the screens the app opens for a few seconds and prints what the last one shows
 * (README: "Start"). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Long.getLong reads a system property, so -Dlaunch.seconds=10 gives a 10 s run; without
        // it the run lasts 6 s.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 6) * 1000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 500 ms while only 100 ms of real time passes.
            // Timers such as countdowns therefore fire faster than wall time, and the sleep gives
            // background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
            // Only starts made by the current screen are followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The class is loaded from the component name, so any activity the intent names
                // can be built.
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(c, next).setup().get();
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        try {
            // Width and height are at least 1 because createBitmap rejects zero sizes, which a
            // view not yet laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: app/target/launch.png");
        } catch (Throwable e) {
            System.out.println("== no screenshot: " + e);
        }
    }

    private static void print(View v) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
