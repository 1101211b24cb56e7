/*
 * Stand-in for the Douyin open SDK (tiktok package): reads a response from an entry activity's
 * intent.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.DouyinApp;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class TiktokOpenApi {
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        return DouyinApp.handleIntent(intent, handler);
    }
}
