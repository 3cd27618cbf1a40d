package com.telvoto;

import stubs.server.Main;

/** Starts the API stand-in once for the test JVM and points the app's Urls at it (the api.base setting). */
public final class TestServer {
    private static Main server;

    public static synchronized Main get() {
        if (server == null) {
            server = Main.start(0);
            System.setProperty("api.base", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Runs body while the stand-in is down (requests are refused), then starts a fresh one on the same port. */
    public static void down(Runnable body) {
        int port = get().port();
        server.stop();
        try {
            body.run();
        } finally {
            server = Main.start(port);
        }
    }

    /** This sandbox's stand-in; a test with another Robolectric config (graphics mode) runs in a sandbox of its own. */
    public static String url() {
        return "http://127.0.0.1:" + get().port();
    }
}
