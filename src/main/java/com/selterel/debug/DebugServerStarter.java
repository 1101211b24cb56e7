/*
 * Starts one static WebServer on the given port, using 9099 when the port is zero. It then logs
 * the address text that ServerAddressUtils builds for that same port.
 */
package com.selterel.debug;

import android.content.Context;
import android.util.Log;

public class DebugServerStarter {
    private static final String TAG = "a";
    private static WebServer server;
    private static String status = "not available";

    private DebugServerStarter() {
    }

    public static void start(Context context, int port,int maxEventNum) {
        server = new WebServer(context, port == 0?9099:port,maxEventNum);
        server.start();
        status = ServerAddressUtils.getAddress(context, port == 0?9099:port);
        Log.d(TAG, status);
    }
}
