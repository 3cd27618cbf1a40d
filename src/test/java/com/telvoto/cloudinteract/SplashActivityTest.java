/*
 * Starts SplashActivity under Robolectric and checks the start-up flow. On first run a consent
 * dialog shows: cancel closes the app, while agree stores the privacy flag and runs
 * InitThirdFrame. A countdown on time_num follows, and skipping it or letting it end starts
 * LoginActivity, or MainActivity when logged in. Afterwards the meeting SDK account and fraud text
 * are fetched. The static block calls TestServer.get once when the class loads, before any test.
 */
package com.telvoto.cloudinteract;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.telvoto.TestServer;
import com.telvoto.baselibrary.utils.InitThirdFrame;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.cloudinteract.activities.account.LoginActivity;
import com.telvoto.cloudinteract.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.telvoto.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start job: first-run consent, third-party init, countdown or skip, the first screen, the SDK account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static {
        TestServer.get();
    }

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String started(SplashActivity splash) {
        // Throws on a null intent, so it is used only where a start is expected.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunAsksConsentAndDecliningCloses() {
        SplashActivity splash = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_cancel).performClick();
        assertFalse(consent.isShowing());
        assertTrue(splash.isFinishing());
        // Declining leaves the flag anything but 1, the value agreeing stores.
        assertNotEquals("1", Utils.getPrivacyFlag());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingInitsCountsDownAndSkipLandsOnLogin() throws Exception {
        // Resets the private static inited flag by reflection, so this test sees agreement run the
        // init even if an earlier test already did.
        Field inited = InitThirdFrame.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        SplashActivity splash = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", Utils.getPrivacyFlag());
        assertTrue(inited.getBoolean(null));
        TextView count = splash.findViewById(R.id.time_num);
        // The text reading 4S shows the countdown has ticked once from the 5S it starts at.
        waitFor("the countdown", () -> "4S".contentEquals(count.getText()));
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(LoginActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        waitFor("the meeting SDK account", () -> "cloudinteract".equals(Utils.getUidaccount()));
        assertFalse(Utils.getUidpswd().isEmpty());
        assertTrue(Utils.getfraud_prevention_text().startsWith("谨防诈骗"));
    }

    @Test
    public void leavingDuringTheCountdownEndsIt() throws Exception {
        Utils.setPrivacyFlag("1");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        // The splash is torn down after back, then more than a second passes and the looper runs.
        // No tick may land: the text stays 5S and nothing is started.
        controller.pause().stop().destroy();
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5S", ((TextView) splash.findViewById(R.id.time_num)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loggedInCountdownEndsOnMain() {
        Utils.setPrivacyFlag("1");
        Utils.saveIsLogin(true);
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());
        waitFor("the countdown's end", splash::isFinishing);
        // With the flag already 1 no dialog shows; the countdown reaches 0S and the splash
        // finishes into MainActivity.
        assertEquals("0S", ((TextView) splash.findViewById(R.id.time_num)).getText().toString());
        assertEquals(MainActivity.class.getName(), started(splash));
    }
}
