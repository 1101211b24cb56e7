/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of one kind
 * of view ad ("Splash ad"); see ViewAdsClient.
 */
package com.dordeno.jallarix.ads.client;

public final class SplashAdsClient extends ViewAdsClient {
    private static final SplashAdsClient INSTANCE = new SplashAdsClient();

    private SplashAdsClient() {
        super("Splash ad");
    }

    public static SplashAdsClient getInstance() {
        return INSTANCE;
    }
}
