/*
 * Receives the Douyin SDK's response to a share and passes it back to DouyinShare as a local
 * broadcast. onCreate hands the launching intent to the SDK, which calls onResp. A response of
 * type 4 is cast to a share response, its error code and message are sent under the action
 * DouyinShare listens for, and the activity then finishes.
 */
package com.dordeno.share.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokEntryActivity extends Activity implements TikTokApiEventHandler {
    TiktokOpenApi api;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = TikTokOpenApiFactory.create(this, 1);
        api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 4) {
            Share.Response response = (Share.Response) baseResp;
            Log.i("TikTokEntryActivity", " code："+response.errorCode+ " 文案："+response.errorMsg);
            sendShareResult(getApplicationContext(),baseResp);
        }
        // finish runs for every response, including types that are not forwarded.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An unreadable intent is only logged and no broadcast is sent, so a pending DouyinShare
        // receiver gets no result.
        Log.i("TikTokEntryActivity", "Intent出错");
    }

    private static void sendShareResult(Context ctx, BaseResp baseResp){
        Intent it = new Intent("action.intent.wx.share.resp");
        it.putExtra("action_intent_wx_share_errcode", baseResp.errorCode);
        it.putExtra("action_intent_wx_share_errstr", baseResp.errorMsg);
        LocalBroadcastManager.getInstance(ctx.getApplicationContext()).sendBroadcast(it);
    }
}
