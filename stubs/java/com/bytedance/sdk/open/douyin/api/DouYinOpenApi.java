/*
 * Stand-in for the Douyin open SDK (douyin package): sends an authorization to Douyin (recorded by
 * DouyinApp; the answer reaches the entry activity) and reads a response from an entry activity's
 * intent.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.DouyinApp;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class DouYinOpenApi {
    public final String clientKey;

    public DouYinOpenApi(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean authorize(Authorization.Request request) {
        return DouyinApp.send(request);
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        return DouyinApp.handleIntent(intent, handler);
    }
}
