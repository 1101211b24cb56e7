package com.dordeno.auth.douyin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.dordeno.share.douyin.DouyinEntryActivity;
import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.login.BaseLoginHandler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Douyin authorization (platform 50), used to bind a Douyin account: the Douyin app answers with an
 * auth code through DouyinEntryActivity, which is exchanged at open.douyin.com for the open id and
 * tokens. The listener gets them under the same keys as the WeChat login ("uid", "accesstoken",
 * "refreshtoken", "expiredtime").
 */
public class DouyinAuth extends BaseLoginHandler {
    private BroadcastReceiver authReceiver;

    public DouyinAuth(Context context) {
        super(context);
    }

    @Override
    protected void doLogin(Activity activity) {
        String clientKey = ShareConfig.getInstance().getDouyinClientKey(activity.getApplicationContext());
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        DouYinOpenApi api = DouYinOpenApiFactory.create(activity);

        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        if (authReceiver != null) {
            broadcastManager.unregisterReceiver(authReceiver);
        }
        authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcastManager.unregisterReceiver(this);
                authReceiver = null;
                int errCode = intent.getIntExtra(DouyinEntryActivity.EXTRA_AUTH_ERROR_CODE, -1);
                String errStr = intent.getStringExtra(DouyinEntryActivity.EXTRA_AUTH_ERROR_MSG);
                final String code = intent.getStringExtra(DouyinEntryActivity.EXTRA_AUTH_CODE);
                if (errCode == 0 && !TextUtils.isEmpty(code)) {
                    new Thread(() -> requestAccessToken(clientKey, code)).start();
                } else if (errCode == -2) {
                    if (listener != null) {
                        listener.onCancel(50);
                    }
                } else if (listener != null) {
                    listener.onError(50, errCode, "Douyin auth err : " + (errStr == null ? "" + errCode : errStr));
                }
            }
        };
        broadcastManager.registerReceiver(authReceiver, new IntentFilter(DouyinEntryActivity.ACTION_AUTH_RESP));

        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "douyin_bind";
        request.callerLocalEntry = DouyinEntryActivity.class.getName();
        api.authorize(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void requestAccessToken(String clientKey, String code) {
        String url = "https://open.douyin.com/oauth/access_token/?client_key=" + clientKey
                + "&code=" + code + "&grant_type=authorization_code";
        try {
            String result = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
            JSONObject data = new JSONObject(result).getJSONObject("data");
            if (data.optInt("error_code", -1) != 0) {
                if (listener != null) {
                    listener.onError(50, data.optInt("error_code", -1), data.optString("description"));
                }
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", data.getString("open_id"));
            bundle.putString("accesstoken", data.getString("access_token"));
            bundle.putString("refreshtoken", data.optString("refresh_token"));
            bundle.putString("expiredtime", String.valueOf(data.optLong("expires_in")));
            if (listener != null) {
                listener.onSuccess(50, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(50, -1, e.getMessage());
            }
        }
    }
}
