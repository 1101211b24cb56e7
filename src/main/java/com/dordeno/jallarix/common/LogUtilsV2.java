package com.dordeno.jallarix.common;

import android.util.Log;

/**
 * App-wide log: debug and info lines only when init switched debugging on, errors always, all under
 * the tag given to init.
 */
public class LogUtilsV2 {
    private static boolean debug;
    private static String tag = "LogUtilsV2";

    public static void init(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }
}
