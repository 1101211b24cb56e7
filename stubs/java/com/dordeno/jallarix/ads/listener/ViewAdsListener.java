/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: callbacks of a view ad
 * (native, banner, splash) position.
 */
package com.dordeno.jallarix.ads.listener;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

public interface ViewAdsListener {

    /**
     * @param success true when an ad is ready to show
     * @param message "success", or why the load failed
     */
    void onAdLoaded(AdPositionInfoParam param, boolean success, String message);

    void onAdClicked(AdPositionInfoParam param);
}
