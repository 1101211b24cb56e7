/*
 * Stand-in for the Douyin open SDK (tiktok package): makes the open API an entry activity reads
 * its response with.
 */
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TiktokOpenApi;

public class TikTokOpenApiFactory {
    public static TiktokOpenApi create(Activity activity) {
        return new TiktokOpenApi();
    }
}
