/*
 * Stand-in for the native video engine's Java API (jallarix.utils.LogUtils): the engine's log
 * helper, writing to android.util.Log.
 */
package jallarix.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
