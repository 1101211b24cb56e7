/*
 * Routes third-party login requests to one login handler per platform type, kept in a SparseArray
 * on a process-wide singleton and created lazily. authorize builds the LoginConfig and starts the
 * handler's flow. onActivityResult must be forwarded with the same type so the result reaches the
 * same cached handler instance. handleWxAuthResponse is a static bridge that rebroadcasts a WeChat
 * auth response inside the app.
 */
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.auth.douyin.DouyinAuth;
import com.dordeno.auth.wechat.WeChatAuth;
import com.dordeno.sns.base.SdkAvailability;
import com.dordeno.sns.base.login.BaseLoginHandler;
import com.dordeno.sns.base.login.LoginConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class SnsAuthManager {

    private static SnsAuthManager instance;
    protected Context context;
    /**
     * Keyed by platform type; a type's handler is built on first request and reused after that,
     * the fallback handler for unsupported types included.
     */
    private SparseArray<BaseLoginHandler> handlers;

    private SnsAuthManager() {
        handlers = new SparseArray<>();
    }

    public static SnsAuthManager getInstance() {
        if (instance == null) {
            instance = new SnsAuthManager();
        }

        return instance;
    }

    /**
     * 第三方平台授权登陆
     */
    public void authorize(Activity activity, LoginConfig.Builder builder) {
        if (activity == null) {
            return;
        }
        // Only the first Activity's application context is kept; later calls do not replace it.
        if (this.context == null) {
            this.context = activity.getApplicationContext();
        }

        LoginConfig otherConfig = builder.build();
        BaseLoginHandler Handler = getHandler(activity, otherConfig.type);
        Handler.start(activity, otherConfig);
    }

    /**
     * onActivityResult事件监听
     */
    public void onActivityResult(Activity activity, int type, int requestCode, int resultCode, Intent data) {
        if (context == null) {
            context = activity.getApplicationContext();
        }

        // If no handler is cached for this type yet, a new one is created here, so a result for a
        // type that was never authorized lands in a fresh handler.
        BaseLoginHandler handler = getHandler(activity, type);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    private BaseLoginHandler getHandler(Context context, int type) {
        BaseLoginHandler Handler = handlers.get(type);
        if (Handler == null) {
            // Building an SDK-backed handler can throw, including Errors such as
            // NoClassDefFoundError when the SDK classes are absent. Both cases fall back to
            // UnsupportedSnsAuth, and that fallback is cached, so the failing constructor is not
            // retried for that type.
            try {
                switch (type) {
                    case 7:
                        Handler = new WeChatAuth(context);
                        break;
                    case 50:
                        Handler = new DouyinAuth(context);
                        break;
                    default:
                        Handler = new UnsupportedSnsAuth(context);
                        break;
                }
            } catch (Exception | Error e) {
                Handler = new UnsupportedSnsAuth(context);
            }
            handlers.put(type, Handler);
        }

        return Handler;
    }

    /**
     * Returns true only when SDK type 7 is available and the response is a SendAuth.Resp. The
     * error code, error string and authorization code then go out as extras on a
     * LocalBroadcastManager broadcast, which stays inside this app's process.
     */
    public static boolean handleWxAuthResponse(Context context, BaseResp baseResp) {
        if (!SdkAvailability.isSdkAvailable(7)) {
            return false;
        }

        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp reps = (SendAuth.Resp) baseResp;
            Intent i = new Intent("action.intent.wx.auth.resp");
            i.putExtra("action_intent_wx_auth_errcode", baseResp.errCode);
            i.putExtra("action_intent_wx_auth_errstr", baseResp.errStr);
            i.putExtra("action_intent_wx_auth_token_code", reps.code);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(i);
            return true;
        }
        return false;
    }
}
