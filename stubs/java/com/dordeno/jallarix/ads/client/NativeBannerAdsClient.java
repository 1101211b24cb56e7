/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of one kind
 * of view ad ("Native banner ad"); see ViewAdsClient.
 */
package com.dordeno.jallarix.ads.client;

public final class NativeBannerAdsClient extends ViewAdsClient {
    private static final NativeBannerAdsClient INSTANCE = new NativeBannerAdsClient();

    private NativeBannerAdsClient() {
        super("Native banner ad");
    }

    public static NativeBannerAdsClient getInstance() {
        return INSTANCE;
    }
}
