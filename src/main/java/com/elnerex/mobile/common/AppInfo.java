/*
 * Reads two values from the app's own package: a manifest meta-data entry and the version name.
 * Each returns a fallback instead of throwing.
 */
package com.elnerex.mobile.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getMetaData(Context context, String key, String defaultValue) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text with String.valueOf; for example, an integer
            // 5 becomes "5".
            Object obj = (applicationInfo != null && applicationInfo.metaData != null) ? applicationInfo.metaData.get(key) : null;
            return obj == null ? defaultValue : String.valueOf(obj);
        } catch (Exception e) {
        }
        // Reached only after an exception, for example when the package lookup fails.
        return defaultValue;
    }

    /**
     * 获取versionName
     */
    public static String getVersionName(Context context) {
        String versionName = "0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0)
                return versionName;
            return "0";
        } catch (Exception e) {
        }
        // Still holds the initial "0" here, because an exception leaves versionName unassigned.
        return versionName;
    }
}
