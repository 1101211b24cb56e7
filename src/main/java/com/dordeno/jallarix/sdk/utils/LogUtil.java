package com.dordeno.jallarix.sdk.utils;

import android.util.Log;

/**
 * The editor SDK's debug log.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
