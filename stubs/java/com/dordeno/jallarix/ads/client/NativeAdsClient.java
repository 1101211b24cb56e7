/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of one kind
 * of view ad ("Native ad"); see ViewAdsClient.
 */
package com.dordeno.jallarix.ads.client;

public final class NativeAdsClient extends ViewAdsClient {
    private static final NativeAdsClient INSTANCE = new NativeAdsClient();

    private NativeAdsClient() {
        super("Native ad");
    }

    public static NativeAdsClient getInstance() {
        return INSTANCE;
    }
}
