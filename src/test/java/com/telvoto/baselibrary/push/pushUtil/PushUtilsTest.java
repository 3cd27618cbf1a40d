package com.telvoto.baselibrary.push.pushUtil;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvoto.TestServer;
import com.telvoto.baselibrary.utils.InitThirdFrame;
import com.telvoto.baselibrary.utils.pushUtil.PushResponse;
import com.telvoto.baselibrary.web.TencentWebView;
import com.telvoto.cloudinteract.activities.meeting.MeetingInfoActivity;
import com.telvoto.cloudinteract.activities.msg.NewMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubs.server.Main;

import static com.telvoto.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push routing (issue 2): the target screen by push_type/app_mark_key, and the depth reports to the API. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    static {
        TestServer.get();
    }

    private final PushUtils push = PushUtils.getInstance();
    private TencentWebView host;

    @Before
    public void setUp() {
        InitThirdFrame.init();
        host = Robolectric.buildActivity(TencentWebView.class, new Intent().putExtra("url", "about:blank")).setup().get();
    }

    @After
    public void clearPush() {
        push.setPushNumber(0);
        push.setPushResponse(null);
    }

    /** Opens the notice while the app runs and returns the screen it started. */
    private Intent open(String type, String mark, String url, String pushId) {
        push.setPushResponse(new PushResponse(null, null, url, mark, type, pushId, 12345678, null));
        push.pushOnlineActivity(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void routesByTypeAndMark() {
        Intent meeting = open("1", "meet_detail", null, "r1");
        assertEquals(MeetingInfoActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(12345678, meeting.getIntExtra("meetingId", 0));
        Intent web = open("2", null, "https://pages.example/notice", "r2");
        assertEquals(TencentWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pages.example/notice", web.getStringExtra("url"));
        assertEquals(NewMessageActivity.class.getName(), open("3", null, null, "r3").getComponent().getClassName());
        assertNull(open("1", "other", null, "r4"));
    }

    @Test
    public void reportsDepthAfterFirstAndFifthScreen() {
        String id = "depth-" + System.nanoTime();
        Intent web = open("2", null, "about:blank", id);
        for (int i = 0; i < 5; i++) Robolectric.buildActivity(TencentWebView.class, web).setup();
        waitFor("two depth reports", () -> reports(id).size() == 2);
        JsonObject first = reports(id).get(0), fifth = reports(id).get(1);
        assertEquals("1", first.get("feedback_type").getAsString());
        assertEquals(1, first.get("track_deep").getAsInt());
        assertEquals("TencentWebView", first.get("track_deep_str").getAsString());
        assertEquals("2", fifth.get("feedback_type").getAsString());
        assertEquals(5, fifth.get("track_deep").getAsInt());
        assertEquals(String.join(",", java.util.Collections.nCopies(5, "TencentWebView")), fifth.get("track_deep_str").getAsString());
        assertNull(push.getPushResponse());
    }

    private static List<JsonObject> reports(String pushId) {
        return Main.noticeReports().stream().filter(r -> r.has("push_id") && r.get("push_id").getAsString().equals(pushId))
                .collect(Collectors.toList());
    }
}
