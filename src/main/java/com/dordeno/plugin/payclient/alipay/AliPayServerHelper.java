/*
 * Supplies a PayToSign that passes the server's sig to Alipay by opening it as a URI through an
 * ACTION_VIEW intent. It also runs an optional callback when an error occurs.
 */
package com.dordeno.plugin.payclient.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dordeno.plugin.net.PayToSign;

/**
 * 框架中关于钻石支付相关定义的实现类。
 */
public class AliPayServerHelper {
    /**
     * 用于获取框架钻石充值里的支付到发送 sig 到支付宝平台的具体实现类。
     * 该类中所做的就是通过 Intent 打开支付宝来完成对于服务器返回的 sig 和 signType 的校验。
     *
     * @return 返回 {@link PayToSign} 的具体实现类。
     */
    public static PayToSign getPayToSingImpl(final Runnable runnableOnError) {
        return new PayToSign() {
            @Override
            public void signToSdk(Context context, String sig, String signType) {
                // signType is not used; only sig is passed on, and it serves as the URI.
                signToAliPay(context, sig);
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

    private static void signToAliPay(Context context, String sig) {
        Uri uri = Uri.parse(sig);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
