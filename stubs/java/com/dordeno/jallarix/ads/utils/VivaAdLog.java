/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the SDK's log.
 */
package com.dordeno.jallarix.ads.utils;

import android.util.Log;

public final class VivaAdLog {

    private VivaAdLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
