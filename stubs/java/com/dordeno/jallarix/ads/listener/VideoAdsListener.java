/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: callbacks of a reward-
 * video position.
 */
package com.dordeno.jallarix.ads.listener;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

public interface VideoAdsListener {

    void onAdLoaded(AdPositionInfoParam param, boolean success, String message);

    /**
     * Whether a show request could show an ad.
     */
    void onShowVideoAd(AdPositionInfoParam param, boolean success);

    void onVideoAdDisplay(AdPositionInfoParam param);

    void onVideoAdDismiss(AdPositionInfoParam param);
}
