package com.elnerex.mobile.h5api.util;

import android.util.Log;

/**
 * Log of the H5 container, under the caller's tag.
 */
public final class H5Log {
    private H5Log() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
