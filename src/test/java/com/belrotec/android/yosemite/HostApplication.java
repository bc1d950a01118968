package com.belrotec.android.yosemite;

import com.belrotec.android.yosemite.application.BelrotecApplication;

import backend.BackendServer;

/**
 * The host's part for the tests and the start command: the backend stand-in runs on 127.0.0.1
 * (started anew with its starting data for each test), and the app's server preference
 * (ENVIRONMENT_OFFICIAL_URL) points at it before the app starts.
 * Everything after that is BelrotecApplication's own start.
 */
public class HostApplication extends BelrotecApplication {

    public static BackendServer server;

    @Override
    public void onCreate() {
        // Each test's app meets the stand-in's starting data, on the port the app already knows.
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        server = BackendServer.start(port);
        getSharedPreferences("spUtils", MODE_PRIVATE).edit()
                .putString("ENVIRONMENT_OFFICIAL_URL", server.url()).commit();
        super.onCreate();
    }
}
