/*
 * Handles WeChat's result hand-off: on create or on a new intent it builds an IWXAPI for the
 * manifest app id and lets it dispatch the intent to onReq or onResp. Only pay responses are
 * forwarded, and every path through onResp finishes the activity.
 */
package com.dordeno.plugin.payclient.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat callbacks and relays pay results to WeChatPayClient as a local broadcast, then
 * closes itself.
 */
public class WeChatPayActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = WeChatAppIdReader.getAppId(this);
        // Falls back to a placeholder id when the manifest has none; the handler's defaultAppId is
        // not consulted here.
        if (appId == null) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        return;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }

        // The action and extra keys must match those read by WeChatPayClient.WeChatPayReceiver.
        Intent intent = new Intent("filter_broadcast_action_wx");
        // Only ERR_OK counts as success; any other code, such as a user cancel, is sent as a
        // failure with the raw code and message.
        intent.putExtra("result_successful", baseResp.errCode == BaseResp.ErrCode.ERR_OK);
        intent.putExtra("error_code", baseResp.errCode);
        intent.putExtra("error_message", baseResp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
