/*
 * Runs a WeChat login through the WeChat SDK. doLogin checks that the app is installed, registers
 * a local broadcast receiver and sends an authorization request. When the SDK's answer arrives as
 * a local broadcast, the receiver exchanges the returned code for tokens on a background thread.
 * requestAccessToken then starts userInfoTask, which fetches the profile and hands a Bundle to the
 * listener. The token fields are written by the token step and read by the profile step, so the
 * two run strictly one after the other.
 */
package com.dordeno.auth.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.login.BaseLoginHandler;
import com.dordeno.jallarix.common.UserBehaviorLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAuth extends BaseLoginHandler {
    /**
     * Token state filled by requestAccessToken on a worker thread and read afterwards by
     * userInfoTask; openId also decides between success and error at the end.
     */
    private String openId, accessToken, refreshToken;
    private int expiresIn;
    private BroadcastReceiver authReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Holds the application context weakly; failure logging is skipped once it has been cleared.
     */
    private WeakReference<Context> contextRef;

    public WeChatAuth(Context c) {
        super(c);
    }

    @Override
    protected void doLogin(Activity activity) {
        // Captured here so that the failure logging in the later background steps has a context.
        contextRef = new WeakReference<>(activity.getApplicationContext());

        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity,
                ShareConfig.getInstance().getWechatAppKey(activity.getApplicationContext()),
                true);

        // Without the app, no auth response broadcast would ever arrive, so the attempt fails at
        // once and no receiver is registered.
        if(!wxapi.isWXAppInstalled()) {
            if (listener != null)
                listener.onError(7, -1, "WeChat app not installed");
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.wx.auth.resp");

        // The receiver is created once per handler and reused by later logins, so it keeps the
        // activity passed to the first doLogin call.
        if (authReceiver == null) {
            authReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing errcode extra defaults to -1, which leads to the error branch
                    // below.
                    int errCode = intent.getIntExtra("action_intent_wx_auth_errcode", -1);
                    String errStr = intent.getStringExtra("action_intent_wx_auth_errstr");
                    final String code = intent.getStringExtra("action_intent_wx_auth_token_code");
                    // Only a zero error code together with a non-empty code goes on; a zero code
                    // with an empty code is reported as an error.
                    if (errCode == 0 && !TextUtils.isEmpty(code)) {
                        // The token exchange does blocking network I/O, so it runs off the main
                        // thread, where LocalBroadcastManager delivers broadcasts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null)
                                    requestAccessToken(activity.getApplicationContext(), code);
                            }
                        }).start();
                    }
                    else {
                        if (errCode == -2) {//user cancel
                            if (listener != null)
                                listener.onCancel(7);
                        }
                        else {
                            if (listener != null) {
                                // When the SDK gives no error string, the numeric code is shown
                                // instead, e.g. "WeChat login err : -4".
                                listener.onError(7,
                                        -998,
                                        "WeChat login err : " + (errStr == null ? "" + errCode : errStr));
                            }
                        }
                    }
                    // Unregistering after the first response makes the receiver one-shot; the next
                    // doLogin registers it again.
                    if (localBroadcastManager != null)
                        localBroadcastManager.unregisterReceiver(authReceiver);
                }
            };
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        // Removing any earlier registration first keeps repeated doLogin calls from delivering one
        // response twice.
        localBroadcastManager.unregisterReceiver(authReceiver);
        localBroadcastManager.registerReceiver(authReceiver, filter);

        wxapi.registerApp(ShareConfig.getInstance().getWechatAppKey(activity.getApplicationContext()));

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";

        // The answer comes back later through the broadcast receiver above.
        wxapi.sendReq(req);
    }

    /**
     * WeChat returns its result through the local broadcast, so nothing is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Exchanges the one-time auth code for tokens on the worker thread started by the receiver;
     * httpGet joins the four pairs into the query string in this order.
     */
    private void requestAccessToken(Context context, String code) {
        List<NameValuePair> nameValuePairList = new LinkedList<>();
        nameValuePairList.add(new NameValuePair("appid", ShareConfig.getInstance().getWechatAppKey(context)));
        nameValuePairList.add(new NameValuePair("secret", ShareConfig.getInstance().getWechatAppSecret(context)));
        nameValuePairList.add(new NameValuePair("code", code));
        nameValuePairList.add(new NameValuePair("grant_type", "authorization_code"));

        // httpGet returns an empty string on any network error, which makes the JSONObject
        // constructor throw and lands in the catch below.
        String result = httpGet("https://api.weixin.qq.com/sns/oauth2/access_token", nameValuePairList);

        try {
            // A missing field also throws JSONException, so a partial response never reaches
            // userInfoTask.
            JSONObject jsonObject = new JSONObject(result);
            accessToken = jsonObject.getString("access_token");
            expiresIn = jsonObject.getInt("expires_in");
            refreshToken = jsonObject.getString("refresh_token");
            openId = jsonObject.getString("openid");

            // Started only after every token field is set, because userInfoTask reads accessToken
            // and openId.
            new Thread(userInfoTask).start();
        }
        catch(JSONException e) {
            e.printStackTrace();
            HashMap<String, String> eventdata = new HashMap<String, String>();
            eventdata.put("fail type", "sns fail");
            eventdata.put("SNS", "Wechat");
            eventdata.put("ErrCode", "sns fail login auth: ");
            eventdata.put("ErrorMsg", "WeiXin : " + e.getMessage());
            // If the context has been collected, only the listener is told.
            if(contextRef.get() != null)
                UserBehaviorLog.onKVEvent(contextRef.get(), "Setting_Login_fail", eventdata);
            if (listener != null) {
                listener.onError(7,
                        -1,
                        e.getMessage());
            }
        }
    }

    /**
     * Second step of the login: fetches the profile with the stored token and openid, maps it onto
     * the Bundle keys the listener receives, and reports success only when openId is non-empty.
     */
    private Runnable userInfoTask = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> nameValuePairList = new LinkedList<>();
            nameValuePairList.add(new NameValuePair("access_token", accessToken));
            nameValuePairList.add(new NameValuePair("openid", openId));

            String result = httpGet("https://api.weixin.qq.com/sns/userinfo", nameValuePairList);

            try {
                JSONObject jsonObject = new JSONObject(result);
                String name = jsonObject.getString("nickname");
                // The nickname is read twice: name ends up URL-encoded as UTF-8, while screenName
                // keeps the raw text; e.g. "a b" becomes "a+b" in name only.
                final String screenName = jsonObject.getString("nickname");
                try {
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String icon = jsonObject.getString("headimgurl");
                String gender = jsonObject.getString("sex");
                final String province = jsonObject.getString("province");
                final String city = jsonObject.getString("city");
                final String unionid = jsonObject.getString("unionid");

                // The numeric sex field maps "1" to "m" and "2" to "f"; any other value gives "".
                gender = gender.equals("1") ? "m" : gender.equals("2") ? "f" : "";
                // location is "province,city" only when both parts are present, e.g.
                // "Guangdong,Shenzhen"; otherwise it is empty.
                String location = TextUtils.isEmpty(province) || TextUtils.isEmpty(city) ? "" : province + "," +city;

                Bundle bundle = new Bundle();
                bundle.putString("accesstoken", accessToken);
                bundle.putString("expiredtime", String.valueOf(expiresIn));
                bundle.putString("uid", String.valueOf(openId));
                bundle.putString("name", name);
                bundle.putString("nickname", screenName);
                bundle.putString("gender", gender);
                bundle.putString("avatar", icon);
                // updatetime is the local clock in milliseconds at the moment the profile was
                // built.
                bundle.putString("updatetime", String.valueOf(System.currentTimeMillis()));
                bundle.putString("location", location);
                bundle.putString("description", "");
                bundle.putString("unionid", unionid);

                // openId is checked only after the Bundle is built, so an empty id turns a parsed
                // profile into an error.
                if (TextUtils.isEmpty(openId)) {
                    if (listener != null) {
                        listener.onError(7,
                                -1,
                                "open id is null");
                    }
                }
                else {
                    if (listener != null)
                        listener.onSuccess(7, bundle);
                }
            }
            catch(JSONException e) {
                e.printStackTrace();

                HashMap<String, String> eventdata = new HashMap<String, String>();
                eventdata.put("fail type", "sns fail");
                eventdata.put("SNS", "Wechat");
                eventdata.put("ErrCode", "sns fail user info: ");
                eventdata.put("ErrorMsg", "WeiXin : " + e.getMessage());
                if(contextRef.get() != null)
                    UserBehaviorLog.onKVEvent(contextRef.get(), "Setting_Login_fail", eventdata);
                if (listener != null) {
                    listener.onError(7,
                            -1,
                            e.getMessage());
                }
            }
        }
    };

    /**
     * Builds "url?name=value&name=value" from the pairs in list order, with values appended as
     * given, then runs a synchronous GET on a new OkHttpClient. Any exception, including one from
     * a null body, is printed and leaves the result empty, so callers get "" instead of an
     * exception.
     */
    private String httpGet(String url, List<NameValuePair> params) {
        String paramUrl = url + "?";
        for (int i = 0; i < params.size(); i++) {
            if (i != 0) {
                paramUrl += "&";
            }
            paramUrl += params.get(i).getName() + "=" + params.get(i).getValue();
        }

        StringBuffer out = new StringBuffer();
        Request request = new Request.Builder().url(paramUrl).build();
        try {
            out.append(new OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out.toString();
    }

    /**
     * Query parameter holder; toString gives the same "name=value" form that httpGet builds by
     * hand.
     */
    private class NameValuePair {
        private String name;
        private String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;

        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
