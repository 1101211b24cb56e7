/*
 * Caches one ChannelHelper per channel key, creating it through the sub-listener from
 * IapInitProvider on the first request.
 */
package com.dordeno.vivamini.iap.core;

import com.dordeno.vivamini.iap.IapInitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Model提供者，分发不同的渠道助理实例
 */
final class ChannelHelperFactory {
    private static Map<String, ChannelHelper> channelHelperMap = new HashMap<>();

    /**
     * 该方法用于分发不同的{@link ChannelHelper}
     */
    static ChannelHelper provideChannelHelper(String channel) {
        ChannelHelper channelHelper = channelHelperMap.get(channel);
        if (channelHelper != null) {
            return channelHelper;
        }
        // A null result is not stored, so the sub-listener is asked again on every request for
        // that key until it returns a helper.
        channelHelper = IapInitProvider.getSubListener().providerChannelHelper(channel);
        if (channelHelper != null) {
            channelHelperMap.put(channel, channelHelper);
        }
        return channelHelper;
    }
}
