/*
 * Receives Douyin open SDK results and relays them to the app as local broadcasts. onCreate
 * initializes the SDK factory with the client key from ShareConfig, creates the API and hands it
 * the launching intent; the SDK then calls back onResp, onReq or onErrorIntent. onResp broadcasts
 * share results (type 4) and authorization results (type 2), then finishes the activity.
 */
package com.dordeno.share.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.dordeno.sns.base.ShareConfig;

public class DouyinEntryActivity extends Activity implements IApiEventHandler {
    /** The auth answer goes to DouyinAuth under this action with these extras. */
    public static final String ACTION_AUTH_RESP = "action_intent_douyin_auth_resp";
    public static final String EXTRA_AUTH_ERROR_CODE = "action_intent_douyin_auth_error_code";
    public static final String EXTRA_AUTH_ERROR_MSG = "action_intent_douyin_auth_errstr";
    public static final String EXTRA_AUTH_CODE = "action_intent_douyin_auth_code";
    /**
     * Created in onCreate and used only to handle the launching intent.
     */
    DouYinOpenApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String app_key = ShareConfig.getInstance().getDouyinClientKey(this);
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(app_key);
        DouYinOpenApiFactory.init(douYinOpenConfig);
        api = DouYinOpenApiFactory.create(this);
        // Hands the launching intent to the SDK, which reports the outcome through this activity's
        // handler methods.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response
        if (baseResp.getType() == 4) {
            // The cast relies on the type check above; only the error code and message are passed
            // on.
            Share.Response response = (Share.Response) baseResp;
            Log.i("TikTokEntryActivity", " code：" + response.errorCode + " 文案：" + response.errorMsg);
            sendShareResp(getApplicationContext(), baseResp);
        }
        // 2: authorization response
        if (baseResp.getType() == 2) {
            // Sent through LocalBroadcastManager, so only receivers registered in this app process
            // get the error code, message and auth code.
            Intent intent = new Intent(ACTION_AUTH_RESP);
            intent.putExtra(EXTRA_AUTH_ERROR_CODE, baseResp.errorCode);
            intent.putExtra(EXTRA_AUTH_ERROR_MSG, baseResp.errorMsg);
            intent.putExtra(EXTRA_AUTH_CODE, ((Authorization.Response) baseResp).authCode);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        // Runs for every response type, including types neither branch handles, so the activity
        // closes after any response.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // Only logs; the activity is not finished here.
        Log.i("TikTokEntryActivity", "Intent出错");
    }

    private static void sendShareResp(Context context, BaseResp resp) {
        // Share results go out under this action carrying sns type 50, while the TikTok entry
        // activity sends 54 on the same action.
        Intent intent = new Intent("action_intent_douyin_share_resp");
        intent.putExtra("action_intent_douyin_share_snstype", 50);
        intent.putExtra("action_intent_douyin_share_error_code", resp.errorCode);
        intent.putExtra("action_intent_douyin_share_errstr", resp.errorMsg);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
