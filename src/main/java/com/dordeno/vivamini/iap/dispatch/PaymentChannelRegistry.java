/*
 * Caches payment channels by key, asking IapProviderHolder's provider only on a cache miss.
 */
package com.dordeno.vivamini.iap.dispatch;

import com.dordeno.vivamini.iap.IapProviderHolder;

import java.util.HashMap;
import java.util.Map;

final class PaymentChannelRegistry {
    static final String DOMESTIC_CHANNEL = "apk_channel_domestic";

    private static Map<String, PaymentChannel> channels = new HashMap<>();

    static PaymentChannel getChannel(String channelSource) {
        PaymentChannel channel = channels.get(channelSource);
        if (channel != null) {
            return channel;
        }

        // Requires an installed provider, or this throws NullPointerException; null results are
        // not cached, so the lookup repeats next time.
        channel = IapProviderHolder.getProvider().getChannel(channelSource);
        if (channel != null) {
            channels.put(channelSource, channel);
        }
        return channel;
    }
}
