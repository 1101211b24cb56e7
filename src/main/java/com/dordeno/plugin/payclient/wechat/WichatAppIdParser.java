/*
 * Reads the WeChat app id from the application's WX_PAY_APP_ID meta-data and keeps it in a static
 * field for the life of the process.
 */
package com.dordeno.plugin.payclient.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

class WichatAppIdParser {

    private static final String WX_PAY_APP_ID = "WX_PAY_APP_ID";

    /**
     * Process-wide cache; a null or empty lookup is not cached, so the next call reads the
     * manifest again.
     */
    private static String appId;

    static String parserAppId(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        appId = getValueFromApplicationByKey(context, WX_PAY_APP_ID);
        return appId;
    }

    /**
     * 获取指定 Application 中指定 meta-data 的值
     *
     * @param context 上下文 {@link Context}
     * @param key     key 值
     */
    private static String getValueFromApplicationByKey(Context context, String key) {
        // Stays null if the package lookup fails, if there is no meta-data, or if the key is
        // absent or holds a value that is not a string.
        String values = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                values = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return values;
    }
}
