/*
 * Writes download logs to Android Log under the tag "RxDownload". Info messages also need the
 * debug flag, but errors are always logged as warnings.
 */
package com.dordeno.jallarix.plugin.downloader.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class DownloadLogger {

    /**
     * This is private and set only here to false, so log() prints nothing.
     */
    private static boolean debug = false;

    public static void log(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        if (debug) {
            Log.i("RxDownload", info);
        }
    }

    public static void logError(Throwable throwable) {
        Log.w("RxDownload", throwable);
    }

}
