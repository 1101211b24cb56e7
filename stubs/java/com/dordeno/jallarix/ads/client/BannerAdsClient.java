/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of one kind
 * of view ad ("Banner ad"); see ViewAdsClient.
 */
package com.dordeno.jallarix.ads.client;

public final class BannerAdsClient extends ViewAdsClient {
    private static final BannerAdsClient INSTANCE = new BannerAdsClient();

    private BannerAdsClient() {
        super("Banner ad");
    }

    public static BannerAdsClient getInstance() {
        return INSTANCE;
    }
}
