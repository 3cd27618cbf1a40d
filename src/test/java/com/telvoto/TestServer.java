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
}
