/*
 * Opens TencentWebView with url, title and needTitle extras and checks the page through the
 * android.webkit.WebView that its WebView returns from getView. One test installs LoadShadow in
 * place of Robolectric's WebView shadow to record whether the JavaScript interface named android
 * was already added when loadUrl ran. The tests cover the title bar, which shows the intent title
 * and then titles the page reports, but only with needTitle. They also cover back through history
 * before closing, leaving a full-screen video, and the bridge's goBack closing the page at once.
 */
package com.telvoto.baselibrary.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.telvoto.baselibrary.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page: load, title rule, back through history, the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class TencentWebViewTest {
    private static final String URL = "https://pages.example/a";

    private TencentWebView open(boolean needTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentWebView.class)
                .putExtra("url", URL).putExtra("title", "协议").putExtra("needTitle", needTitle);
        return Robolectric.buildActivity(TencentWebView.class, intent).setup().get();
    }

    /** X5 has no core here, so the page runs in the system WebView it wraps. */
    private static android.webkit.WebView system(TencentWebView page) {
        return (android.webkit.WebView) ((WebView) page.findViewById(R.id.web_view)).getView();
    }

    private static String title(TencentWebView page) {
        return ((TextView) page.findViewById(R.id.base_tv_title)).getText().toString();
    }

    /** The system WebView, noting whether the page's bridge was there when the load was asked for. */
    @Implements(android.webkit.WebView.class)
    public static class LoadShadow extends ShadowWebView {
        /**
         * Set on every loadUrl, so it reflects the last load.
         */
        boolean bridgeAtLoad;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Read before super.loadUrl, so it records the bridge as it stood when the load was
            // asked for.
            bridgeAtLoad = getJavascriptInterface("android") != null;
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = LoadShadow.class)
    public void loadsTheUrlWithTheBridgeAndShowsTitlesOnlyWithNeedTitle() {
        TencentWebView page = open(true);
        android.webkit.WebView web = system(page);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Shadow.extract returns the LoadShadow instance that Config installed for this WebView.
        assertTrue(((LoadShadow) Shadow.extract(web)).bridgeAtLoad);
        assertEquals("协议", title(page));
        // Calling the chrome client by hand plays the page reporting its own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("页面标题", title(page));

        page = open(false);
        web = system(page);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        // Without needTitle neither the intent title nor page titles reach the title view, so it
        // stays empty.
        assertEquals("", title(page));
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        TencentWebView page = open(false);
        ShadowWebView web = shadowOf(system(page));
        // Two history entries let the first back go back in history instead of closing.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://pages.example/b");
        page.findViewById(R.id.base_ll_back).performClick();
        // The title bar's back button takes the same history path as the system back.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        // The second back makes no further goBack call and finishes the page.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backDuringAFullScreenVideoClosesItInPortrait() {
        TencentWebView page = open(false);
        View video = new View(page);
        boolean[] hidden = {false};
        // Shows the video full screen; the lambda records when the page asks the video to be
        // hidden.
        shadowOf(system(page)).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // Landscape qualifiers make the device look turned, so the portrait request after back is
        // a change of orientation.
        RuntimeEnvironment.setQualifiers("+land"); // the screen turned
        page.onBackPressed();
        assertTrue(hidden[0]);
        // Back removes the video view from its parent and shows the web content container again.
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_web).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void bridgeGoBackClosesDespiteHistory() {
        TencentWebView page = open(false);
        ShadowWebView web = shadowOf(system(page));
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://pages.example/b");
        ((JavaScriptInterface) web.getJavascriptInterface("android")).goBack();
        assertTrue(page.isFinishing());
        assertEquals(0, web.getGoBackInvocations());
    }
}
