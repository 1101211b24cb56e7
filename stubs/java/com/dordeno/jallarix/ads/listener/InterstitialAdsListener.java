/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: callbacks of an
 * interstitial position.
 */
package com.dordeno.jallarix.ads.listener;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

public interface InterstitialAdsListener extends ViewAdsListener {

    void onAdDisplay(AdPositionInfoParam param);

    void onAdDismiss(AdPositionInfoParam param);
}
