/*
 * Supplies a PayToSign that opens the server's sig as a URL in WeChat's in-app web view through
 * the open SDK. It also runs an optional callback when an error occurs.
 */
package com.dordeno.plugin.payclient.wechat;

import android.content.Context;

import com.dordeno.plugin.net.PayToSign;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 框架中关于钻石支付相关定义的实现类。
 */
public final class WeChatServerHelper {

    /**
     * 用于获取框架钻石充值里的支付到发送 sig 到微信平台的具体实现类。
     * 该类中所做的就是通过 WXAPIFactory 在微信中打开服务器返回的 sig。
     *
     * @return 返回 {@link a_2} 的具体实现类。
     */
    public static PayToSign getPayToSignImpl(final Runnable runnableOnError) {
        return new PayToSign() {
            @Override
            public void signToSdk(Context context, String sig, String signType) {
                // signType is not used; only sig reaches WeChat.
                signToWeChat(context, sig);
            }

            @Override
            public void handleError(Throwable throwable) {
                // With a null callback, the error is dropped without any action.
                if (runnableOnError != null) {
                    runnableOnError.run();
                }
            }
        };
    }

    private static void signToWeChat(Context context, String sig) {
        // Without the SDK classes, nothing is sent and no error is raised.
        if (!Utils.isWeChatSdkLoaded()) {
            return;
        }

        String appId = WichatAppIdParser.parserAppId(context);
        // Only a null result falls back to APP_ID here; no custom app id is checked.
        if (appId == null) {
            appId = WeChatPayConstants.APP_ID;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        OpenWebview.Req req = new OpenWebview.Req();
        // sig is used as the full URL to open.
        req.url = sig;
        api.sendReq(req);
    }

}
