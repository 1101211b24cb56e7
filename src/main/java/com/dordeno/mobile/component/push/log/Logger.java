/*
 * Static logger gated by a bitmask in which all five levels start enabled. Messages longer than
 * 3800 characters are split into several log calls joined by marker strings, and each piece goes
 * to the android Log method for its level under the tag "PushComponent".
 */
package com.dordeno.mobile.component.push.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    /**
     * Each level is a separate bit, so a level is enabled when its bit is set.
     */
    private static volatile int logLevel;

    static {
        logLevel = Logger.ERROR | Logger.WARN | Logger.INFO | Logger.DEBUG | Logger.VERBOSE;
    }

    public static final int ERROR = 0x1;
    public static final int WARN = 0x2;
    public static final int INFO = 0x4;
    public static final int DEBUG = 0x8;
    public static final int VERBOSE = 0x10;

    public static void logVerbose(String msg) {
        if((logLevel & VERBOSE) != 0) {
            logChunked(VERBOSE, msg);
        }
    }

    public static void logDebug(String msg) {
        if((logLevel & DEBUG) != 0) {
            logChunked(DEBUG, msg);
        }
    }

    public static void logError(String msg) {
        if((logLevel & ERROR) != 0) {
            logChunked(ERROR, msg);
        }
    }

    /**
     * Splits long messages into 3800-character slices. For 8000 characters there are 3 parts:
     * [0,3800) with a trailing marker, [3800,7600) with markers on both sides, and [7600,8000)
     * with a leading marker. When the length is an exact multiple of 3800, the last part is just
     * the leading marker.
     */
    private static void logChunked(int level, String msg) {
        if(!TextUtils.isEmpty(msg) && msg.length() > 3800) {
            final int length = 3800;
            int parts = msg.length() / length + 1;
            for(int i = 0; i < parts; i++) {
                if(i == parts - 1) {
                    printRaw(level, " O(>_<)o <--- " + msg.substring(i * length));
                } else if(i == 0) {
                    printRaw(level, msg.substring(0, (i + 1) * length) + " ---> o(>_<)O ");
                } else {
                    printRaw(level, " O(>_<)o <--- " + msg.substring(i * length, (i + 1) * length)  + " ---> o(>_<)O ");
                }

            }
        } else {
            printRaw(level, msg);
        }
    }

    private static void printRaw(int level, String msg) {
        // Empty or null pieces are skipped entirely.
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        if(level == Logger.ERROR) {
            Log.e("PushComponent", msg);
        } else if(level == Logger.WARN) {
            Log.w("PushComponent", msg);
        } else if(level == Logger.INFO) {
            Log.i("PushComponent", msg);
        } else if(level == Logger.DEBUG) {
            Log.d("PushComponent", msg);
        } else {
            Log.v("PushComponent", msg);
        }
    }
}
