/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: the SDK's log.
 */
package com.microquation.linkedme.android.log;

import android.util.Log;

public final class LMLogger {
    private static final String TAG = "LinkedME";

    private LMLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debugExceptionError(Throwable error) {
        Log.d(TAG, "error", error);
    }
}
