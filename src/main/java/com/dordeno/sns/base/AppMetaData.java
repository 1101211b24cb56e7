/*
 * Reads a manifest meta-data value by key and turns whatever type is stored into a string with
 * String.valueOf. A missing key, an absent meta-data bundle or a failed lookup returns defValue,
 * and the exception is printed rather than thrown.
 */
package com.dordeno.sns.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaData {
    public static String readMetaData(Context context, String key, String defValue) {

        PackageManager pm = context.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value != null ? String.valueOf(value) : defValue;
    }
}
