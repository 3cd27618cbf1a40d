// Stands in for the app's HTTP API server (Urls.CCMTVAPPTP, meetingUrl, Medical_Living_Interface and the
// meeting invite URL): the app's Base64 form protocol on the JDK's HTTP server. The acts and state are in Acts.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Main {
    private static volatile Main current;
    private final HttpServer http;
    private final Acts acts = new Acts();

    private Main(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) and makes it the one the static accessors read. */
    public static Main start(int port) {
        return start("127.0.0.1", port);
    }

    public static Main start(String host, int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
            Main m = new Main(http);
            http.createContext("/", m::handle);
            http.start();
            return current = m;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone by the last started server, or null. */
    public static String lastCode(String phone) {
        return current.acts.lastCode(phone);
    }

    /** The trackAppNoticeDepth requests the last started server received, oldest first. */
    public static List<JsonObject> noticeReports() {
        return current.acts.reports;
    }

    public static void main(String[] args) {
        Main m = start(args.length > 1 ? args[1] : "127.0.0.1", Integer.parseInt(args[0]));
        System.out.println("API stand-in listening on " + m.http.getAddress());
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String base = "http://" + x.getRequestHeaders().getFirst("Host");
            String path = x.getRequestURI().getPath();
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            switch (path) {
                case "/upload":
                    String auth = x.getRequestHeaders().getFirst("X-Upload-Auth");
                    boolean ok = acts.upload(q.get("videoid"), auth != null ? auth : q.get("auth"),
                            filePart(x.getRequestHeaders().getFirst("Content-Type"), body));
                    send(x, ok ? 200 : 403, "text/plain", (ok ? q.get("videoid") : "refused").getBytes(UTF_8));
                    return;
                case "/video":
                    send(x, "video/mp4", acts.video(q.get("videoid")));
                    return;
                case "/live":
                    send(x, "text/html; charset=utf-8", bytes(acts.livePage(q.get("roomid"))));
                    return;
                case "/notice":
                    send(x, "text/html; charset=utf-8", bytes(acts.noticePage(q.get("id"))));
                    return;
                default:
            }
            JsonObject req = null, data;
            try {
                Map<String, String> f = form(new String(body, UTF_8));
                req = decode(f.get("data"));
                data = path.equals("/meeting") ? acts.scan(q.get("roomid"), base) : acts.act(req, decode(f.get("datacheck")), base);
            } catch (RuntimeException e) {
                data = Acts.fail("请求数据错误: " + e.getMessage());
            }
            JsonObject root = new JsonObject();
            root.addProperty("code", 200);
            root.addProperty("message", "");
            root.add("data", data);
            System.out.println("[api] " + path + " " + req + " -> " + Acts.s(data, "status") + "/"
                    + Acts.s(data, "code") + " " + Acts.s(data, "msg"));
            send(x, "text/plain", b64(b64(root.toString())).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, String type, byte[] b) throws IOException {
        if (b == null) send(x, 404, "text/plain", "not found".getBytes(UTF_8));
        else send(x, 200, type, b);
    }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(UTF_8);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static JsonObject decode(String s) {
        if (s == null) return new JsonObject();
        byte[] once = Base64.getMimeDecoder().decode(s);
        String json = new String(Base64.getMimeDecoder().decode(new String(once, UTF_8)), UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    /** The upload's bytes: the raw body, or the first part of a multipart body. */
    private static byte[] filePart(String type, byte[] b) {
        if (type == null || !type.startsWith("multipart/")) return b;
        String s = new String(b, ISO_8859_1), bound = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        int start = s.indexOf("\r\n\r\n", s.indexOf(bound)) + 4, end = s.indexOf("\r\n" + bound, start);
        return start < 4 || end < 0 ? b : Arrays.copyOfRange(b, start, end);
    }
}
