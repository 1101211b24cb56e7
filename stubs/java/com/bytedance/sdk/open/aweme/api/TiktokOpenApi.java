/*
 * Stand-in for the Douyin open SDK (older aweme package): sends a share to Douyin (recorded by
 * DouyinApp) and reads a response from an entry activity's intent.
 */
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.DouyinApp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TiktokOpenApi {
    public final String clientKey;
    public final int targetApp;

    public TiktokOpenApi(String clientKey, int targetApp) {
        this.clientKey = clientKey;
        this.targetApp = targetApp;
    }

    public boolean share(Share.Request request) {
        return DouyinApp.send(request);
    }

    public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
        return DouyinApp.handleIntent(intent, handler);
    }
}
