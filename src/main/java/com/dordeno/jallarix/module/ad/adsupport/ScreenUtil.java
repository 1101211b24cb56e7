/*
 * Caches the display metrics of the AdTracker context and converts dp to pixels with them. Loading
 * is tried at class load and again on access while nothing is cached. Without a context, an empty
 * DisplayMetrics is cached instead, which ends further retries.
 */
package com.dordeno.jallarix.module.ad.adsupport;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dordeno.jallarix.module.ad.AdTracker;

/**
 * 获取屏幕尺寸信息、dp 和 px 转换
 */

public class ScreenUtil {
    private static DisplayMetrics displayMetrics = null;

    static {
        loadDisplayMetrics();
    }
    private static void loadDisplayMetrics() {
        Context context = AdTracker.getInstance().getContext();
        if (context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static DisplayMetrics getDisplayMetrics2() {
        if (null == displayMetrics) {
            loadDisplayMetrics();
        }
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
        }
        return displayMetrics;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.75 and 10 dp give
        // 28.0, which becomes 28.
        return (int) (getDisplayMetrics2().density * dp + 0.5);
    }


}
