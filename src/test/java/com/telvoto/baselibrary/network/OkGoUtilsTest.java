/*
 * Robolectric tests that post through OkGoUtils to a local JDK HttpServer. They check the
 * CommonStringCallback outcome, the toasts it shows and the screens it starts. The server records
 * every form field and answers with the status and body the test set. post then waits on the main
 * looper until the callback has finished. A TencentWebView activity is started first so that the
 * login screen can be seen starting from it.
 */
package com.telvoto.baselibrary.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.telvoto.baselibrary.network.callback.CommonStringCallback;
import com.telvoto.baselibrary.utils.InitThirdFrame;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.baselibrary.web.TencentWebView;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.telvoto.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The network rules: OkGoUtils' Base64 form and CommonStringCallback's success/error rule. */
@RunWith(RobolectricTestRunner.class)
public class OkGoUtilsTest {
    private static final String SERVER_TEXT = "服务器开小差了，请稍后重试";
    private HttpServer server;
    private String url;
    private final Map<String, String> form = new HashMap<>();
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile int status;
    private volatile byte[] reply;
    private TencentWebView host; // the current BaseActivity the callback reaches
    private String result;
    private boolean done;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Each pair is split at its first "=" only, since Base64 values may end in "="
            // padding.
            for (String kv : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] p = kv.split("=", 2);
                form.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
            }
            x.sendResponseHeaders(status, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        // Port 0 lets the system choose a free port, which is read back here.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        InitThirdFrame.init();
        host = Robolectric.buildActivity(TencentWebView.class, new Intent().putExtra("url", "about:blank")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String b64(String s) {
        // Replies are built by applying this twice; the MIME encoder inserts a line break every 76
        // characters.
        return Base64.getMimeEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        Base64.Decoder d = Base64.getMimeDecoder();
        // Undoes two rounds of Base64, matching how the form fields are encoded.
        return new String(d.decode(new String(d.decode(s), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** Posts to url with the server answering status + body, then waits for the callback. */
    private void post(String url, int status, String body) {
        this.status = status;
        reply = body.getBytes(StandardCharsets.UTF_8);
        // done and the toast record are cleared for each post, but result is not, so it keeps the
        // last successful body.
        done = false;
        ShadowToast.reset();
        OkGoUtils.post(url, "{\"act\":\"test\",\"path\":\"a/b\"}", new CommonStringCallback() {
            @Override
            protected void onSuccess(String body) {
                result = body;
                done = true;
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                done = true;
            }
        });
        // The callback runs on the main thread, so the wait idles the main looper until done is
        // set.
        waitFor("reply", () -> done);
    }

    private String errorToast(String json) {
        // errorToast always answers 200 with a doubly encoded body, so only the JSON decides which
        // error is shown.
        post(url, 200, b64(b64(json)));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formIsBase64TwiceAndSuccessArrivesDecoded() throws Exception {
        Utils.saveIsLogin(true);
        Utils.saveAccount("user7");
        Utils.saveLogin_type("account_login");
        String ok = "{\"code\":200,\"data\":{\"status\":1,\"name\":\"张三\"}}";
        post(url, 200, b64(b64(ok)));
        assertEquals(ok, result);
        // The request JSON arrives in the data field under two rounds of Base64.
        assertEquals("a/b", new JSONObject(unb64(form.get("data"))).getString("path"));
        // datacheck carries the saved account and login type, plus the platform and the app
        // version.
        JSONObject check = new JSONObject(unb64(form.get("datacheck")));
        assertEquals("user7", check.getString("userAccount"));
        assertEquals("account_login", check.getString("sourceflag"));
        assertEquals("Android", check.getString("source"));
        assertEquals(Utils.versionName(), check.getString("version"));
    }

    @Test
    public void eachErrorKindShowsItsText() throws Exception {
        // A code other than 200 shows message, a 200 code whose data.status is 0 shows data.msg,
        // and a top-level status 0 shows errorMessage.
        assertEquals("m1", errorToast("{\"code\":201,\"message\":\"m1\",\"errorMessage\":\"e1\"}"));
        assertEquals("m2", errorToast("{\"code\":200,\"data\":{\"status\":0,\"msg\":\"m2\",\"message\":\"x\"}}"));
        assertEquals("e3", errorToast("{\"status\":0,\"errorMessage\":\"e3\"}"));
        // A body that is not JSON, a 500 reply and a refused connection all show the same server
        // text.
        assertEquals(SERVER_TEXT, errorToast("<html>not json</html>"));
        post(url, 500, "oops");
        assertEquals(SERVER_TEXT, ShadowToast.getTextOfLatestToast());
        int closed;
        // Binding and closing a socket gives a port that was free and now has no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        post("http://127.0.0.1:" + closed + "/api", 200, "");
        assertEquals(SERVER_TEXT, ShadowToast.getTextOfLatestToast());
        assertNull(result);
        // None of these errors started another screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        // With no active network, the same error body shows the network message instead.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals("网络连接异常，请检查网络设置", errorToast("{\"status\":0,\"errorMessage\":\"e3\"}"));
    }

    @Test
    public void needLoginAndAccountErrorOpenLogin() {
        // Status 2 toasts the server's message and a re-login notice, then starts LoginActivity.
        assertEquals("请重新登录", errorToast("{\"status\":2,\"message\":\"请重新登录\"}"));
        assertTrue(ShadowToast.showedToast("需要重新登陆"));
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
        // The account-info error text inside data also leads to LoginActivity.
        assertEquals("账号信息错误，请重新登录", errorToast("{\"code\":200,\"data\":{\"status\":0,\"errorMessage\":\"账号信息错误，请重新登录\"}}"));
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }
}
