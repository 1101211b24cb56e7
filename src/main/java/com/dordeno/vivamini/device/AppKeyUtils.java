/*
 * Builds and caches the app key and the full app key, where the full key is the meta-data app key
 * followed by a channel string. Either getter fills both keys on first use through initKeys, which
 * reads the channel from ChannelCache and falls back to meta-data. The static methods are
 * synchronized on the class, so concurrent first calls initialize the keys once.
 */
package com.dordeno.vivamini.device;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.component.utils.MetaDataUtils;

public class AppKeyUtils {
    private static volatile String fullAppKey;
    private static volatile String appKey;

    public static synchronized String getFullAppKey() {
        if (fullAppKey == null) {
            initKeys(AppContext.getApplication().getApplicationContext());
        }
        return fullAppKey;
    }

    public static synchronized String getAppKey() {
        if (appKey == null) {
            initKeys(AppContext.getApplication().getApplicationContext());
        }
        return appKey;
    }

    /**
     * Runs only while a key is still null, and sets both fields so that later calls to either
     * getter skip it.
     */
    private static synchronized void initKeys(Context context) {
        String channel = ChannelCache.getChannel(context);

        if (TextUtils.isEmpty(channel)) {
            channel = MetaDataUtils.getMetaData(context.getApplicationContext(), "BAD_channelKey", "FF");
        }

        // A one-character channel is replaced, so channel "7" with the default app key "100000"
        // gives the full key "10000001"; a null channel is kept and appended as the text "null".
        if (channel != null && channel.length() == 1) {
            channel = "01";
        }

        // 设置appKey
        appKey = MetaDataUtils.getMetaData(context.getApplicationContext(), "viva_appKey", "100000");
        fullAppKey = appKey + channel;
    }

    public static boolean isHuaWeiAppKey(Context context) {

        if (context == null) {
            return false;
        }

        // reads the cached value without initializing it
        String appKey = "" + fullAppKey;
        // The context only guards against null; if the keys were never initialized, the
        // concatenation yields "null", which does not end with "24", so the result is false.
        return appKey.endsWith("24");
    }

}
