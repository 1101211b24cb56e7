/*
 * Builds pay clients for the Alipay and WeChat channel codes and caches one client per code.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.plugin.payclient.alipay.AliPayClient;
import com.dordeno.plugin.payclient.wechat.WeChatPayClient;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付客户端
 */
class PaymentClientFactory extends PayClientProvider {

    /**
     * Each call to the provider's createPaymentClient builds a new factory, and with it an empty
     * cache.
     */
    private Map<String, PayClient> mClients = new HashMap<>();

    @Override
    protected PayClient getClient(String channelCode) {
        // Unknown codes return null and are never cached, so every later lookup for them checks
        // again.
        PayClient client = mClients.get(channelCode);
        if (client != null) {
            return client;
        } else if ("pay_channel_alipay".equals(channelCode)) {
            client = new AliPayClient(channelCode);
        } else if ("pay_channel_wechat".equals(channelCode)) {
            // The WeChat app key is read only when the client is first created; cached clients
            // keep that key.
            client = new WeChatPayClient(channelCode, UserRouter.getWXAppKey());
        }
        if (client != null) {
            mClients.put(channelCode, client);
        }
        return client;
    }
}//PaymentClientFactory
