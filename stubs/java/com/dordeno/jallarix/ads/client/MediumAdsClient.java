/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of one kind
 * of view ad ("Medium ad"); see ViewAdsClient.
 */
package com.dordeno.jallarix.ads.client;

public final class MediumAdsClient extends ViewAdsClient {
    private static final MediumAdsClient INSTANCE = new MediumAdsClient();

    private MediumAdsClient() {
        super("Medium ad");
    }

    public static MediumAdsClient getInstance() {
        return INSTANCE;
    }
}
