/*
 * Reads the WeChat app id from the application's manifest meta-data under WX_PAY_APP_ID and keeps
 * it in a static cache that both the pay activity and the pay handler use.
 */
package com.dordeno.plugin.payclient.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

class WeChatAppIdReader {
    private static String cachedAppId;

    static String getAppId(Context context) {
        // A null or empty result is not cached, so the meta-data is read again on the next call.
        if (!TextUtils.isEmpty(cachedAppId)) {
            return cachedAppId;
        } else {
            cachedAppId = readMetaData(context, "WX_PAY_APP_ID");
            return cachedAppId;
        }
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data, or when the key
     * is absent.
     */
    private static String readMetaData(Context context, String key) {
        String result = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                result = applicationInfo.metaData.getString(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
