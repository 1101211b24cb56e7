/*
 * Receives TikTok open SDK results and relays share results as local broadcasts on the same action
 * the Douyin entry activity uses. Unlike that activity, it does not initialize a factory config
 * before creating the API, and it ignores authorization responses. Any response finishes it.
 */
package com.dordeno.share.douyin.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TiktokOpenApi;

/**
 * for tiktok sdk
 */
public class TikTokEntryActivity extends Activity implements IApiEventHandler {
    TiktokOpenApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launching intent to the SDK, which calls back onResp, onReq or onErrorIntent.
        api = TikTokOpenApiFactory.create(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response
        if (baseResp.getType() == 4) {
            Share.Response response = (Share.Response) baseResp;
            Log.i("TikTokEntryActivity", " code：" + response.errorCode + " 文案：" + response.errorMsg);
            sendShareResp(getApplicationContext(), baseResp);
        }
        // Reached for every response type, so non-share responses close the activity without
        // sending a broadcast.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.i("TikTokEntryActivity", "Intent出错");
    }

    private static void sendShareResp(Context context, BaseResp resp) {
        Intent intent = new Intent("action_intent_douyin_share_resp");
        // Sns type 54 marks TikTok shares; the error message is sent twice, the second time under
        // the key "s".
        intent.putExtra("action_intent_douyin_share_snstype", 54);
        intent.putExtra("action_intent_douyin_share_error_code", resp.errorCode);
        intent.putExtra("action_intent_douyin_share_errstr", resp.errorMsg);
        intent.putExtra("s", resp.errorMsg);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
