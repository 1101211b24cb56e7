/*
 * Reads the app's versionName from the package manager and caches it in a static field for later
 * calls.
 */
package com.dordeno.jallarix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class VersionUtils {

    private static String appVersion = "";

    public static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }

        String versionStr = "0";
        try {
            versionStr = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // A null or empty versionName returns "0" without caching, so the lookup repeats on
            // the next call. If the lookup throws, the initial "0" is cached instead.
            if (versionStr == null || versionStr.length() <= 0) {
                return "0";
            }
        } catch (Exception e) {

        }
        appVersion = versionStr;
        return appVersion;

    }

}
