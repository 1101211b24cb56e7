/*
 * Stand-in for the Douyin open SDK (older aweme package): keeps the config given to init and makes
 * the open API.
 */
package com.bytedance.sdk.open.aweme;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;

public class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    public static void init(TikTokOpenConfig openConfig) {
        config = openConfig;
    }

    /** targetApp: which client to talk to (1 = Douyin). */
    public static TiktokOpenApi create(Activity activity, int targetApp) {
        return new TiktokOpenApi(config == null ? null : config.clientKey, targetApp);
    }
}
