/*
 * Stand-in for the Douyin open SDK (older aweme package): the app's client key.
 */
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
