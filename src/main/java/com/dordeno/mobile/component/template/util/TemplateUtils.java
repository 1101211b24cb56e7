/*
 * Converts template IDs between long and hex-string form and reads the app's version code.
 */
package com.dordeno.mobile.component.template.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.Locale;

public class TemplateUtils {

    /**
     * Accepts an optional lowercase 0x prefix: "0x1A" and "1A" both give 26, while empty or
     * unparsable input gives -1.
     */
    public static long parseHexId(String hexId) {
        if (TextUtils.isEmpty(hexId)) {
            return -1;
        }
        String realTtid = hexId;
        if (hexId.startsWith("0x")) {
            realTtid = hexId.substring(2);
        }
        try {
            return Long.parseLong(realTtid, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null for zero or negative IDs. Otherwise it returns uppercase hex zero-padded to 16
     * digits after 0x, so 26 becomes "0x000000000000001A".
     */
    public static String toHexId(long intParentTTid) {
        if (intParentTTid <= 0) {
            return null;
        }
        StringBuilder parentTtidStr = new StringBuilder(Long.toHexString(intParentTTid).toUpperCase(Locale.US));
        int length = parentTtidStr.length();
        for (int i = 0; i < 16 - length; i++) {
            parentTtidStr.insert(0, "0");
        }
        parentTtidStr.insert(0, "0x");
        return parentTtidStr.toString();
    }

    /**
     * Returns -1 if the package lookup throws.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
