/*
 * Looks up the app's version name through the package manager once and keeps it in a static field
 * for later calls. A failed lookup yields "0".
 */
package com.dordeno.jallarix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class AppVersionUtil {
    private static String cachedVersionName = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        String verName = "0";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty name returns "0" without caching it, so the next call looks it up
            // again.
            if (verName == null || verName.length() <= 0) {
                return "0";
            }
        } catch (Exception e) {
        }
        cachedVersionName = verName;
        return verName;
    }
}
