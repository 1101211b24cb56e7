package com.dordeno.vivamini.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordeno.auth.SnsAuthManager;
import com.dordeno.share.SnsShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The entry WeChat answers to (<applicationId>.wxapi.WXEntryActivity): a share result goes out as
 * the share broadcast, a login result as the auth broadcast, which the waiting share channel or
 * WeChatAuth receives. The SDK hands the response over synchronously, so the page closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnsShareHelper.handleWxIntent(this, this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SnsShareHelper.handleWxIntent(this, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // sendWxShareResult leaves login responses to the caller.
        if (!SnsShareHelper.sendWxShareResult(this, baseResp)) {
            SnsAuthManager.handleWxAuthResponse(this, baseResp);
        }
    }
}
