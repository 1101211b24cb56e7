/*
 * Creates payment clients for the Alipay and WeChat channels on first request, then reuses them
 * through a map keyed by channel name.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.plugin.payclient.alipay.AliPayClient;
import com.dordeno.plugin.payclient.wechat.WeChatPayClient;
import com.dordeno.vivamini.router.user.UserManager;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

import java.util.HashMap;
import java.util.Map;

class PayClientProviderDomestic extends PayClientProvider {
    private Map<String, PayClient> payClientMap = new HashMap<>();

    @Override
    protected PayClient getClient(String channelName) {
        PayClient payClient = payClientMap.get(channelName);
        if (payClient != null) {
            return payClient;
        }
        if ("pay_channel_alipay".equals(channelName)) {
            payClient = new AliPayClient(channelName);
        } else if ("pay_channel_wechat".equals(channelName)) {
            // The WeChat client takes the app id from UserManager when it is created, so a cached
            // client keeps that value.
            payClient = new WeChatPayClient(channelName, UserManager.getWeChatAppId());
        }
        // Unknown channels return null and are not cached, so each call tries again.
        if (payClient != null) {
            payClientMap.put(channelName, payClient);
        }
        return payClient;
    }
}
