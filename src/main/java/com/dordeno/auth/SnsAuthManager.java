package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.auth.facebook.SnsFacebook;
import com.dordeno.auth.fbaccountkit.SnsFBAccountKit;
import com.dordeno.auth.google.SnsGoogle;
import com.dordeno.auth.huawei.SnsHuawei;
import com.dordeno.auth.instagram.SnsInstagram;
import com.dordeno.auth.line.SnsLine;
import com.dordeno.auth.qq.SnsTencentOpen;
import com.dordeno.auth.sina.SnsSina;
import com.dordeno.auth.twitter.SnsTwitter;
import com.dordeno.auth.wechat.WeChatAuth;
import com.dordeno.sns.base.SdkAvailability;
import com.dordeno.sns.base.login.BaseLoginHandler;
import com.dordeno.sns.base.login.LoginConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class SnsAuthManager {

    private static SnsAuthManager instance;
    protected Context context;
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
        if (this.context == null) {
            this.context = activity.getApplicationContext();
        }

        LoginConfig otherConfig = builder.build();
        BaseLoginHandler Handler = getHandler(activity, otherConfig.type);
        Handler.start2(activity, otherConfig);
    }

    /**
     * onActivityResult事件监听
     */
    public void onActivityResult(Activity activity, int type, int requestCode, int resultCode, Intent data) {
        if (context == null) {
            context = activity.getApplicationContext();
        }

        BaseLoginHandler handler = getHandler(activity, type);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    private BaseLoginHandler getHandler(Context context, int type) {
        BaseLoginHandler Handler = handlers.get(type);
        if (Handler == null) {
            try {
                switch (type) {
                    case 7:
                        Handler = new WeChatAuth(context);
                        break;
                    case 10:
                    case 11:
                        Handler = new SnsTencentOpen(context);
                        break;
                    case 29:
                        Handler = new SnsTwitter(context);
                        break;
                    case 28:
                        Handler = new SnsFacebook(context);
                        break;
                    case 1:
                        Handler = new SnsSina(context);
                        break;
                    case 3:
                        Handler = new SnsFBAccountKit(context);
                        break;
                    case 25:
                        Handler = new SnsGoogle(context);
                        break;
                    case 31:
                        Handler = new SnsInstagram(context);
                        break;
                    case 38:
                        Handler = new SnsLine(context);
                        break;
                    case 46:
                        Handler = new SnsHuawei(context);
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
