/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: maps an app ad
 * position to an ad network's placement id.
 */
package com.dordeno.jallarix.ads;

import com.dordeno.jallarix.ads.entity.AdPlacementInfo;

public interface PlacementIdProvider {

    /**
     * @param adPlacementId the app's ad position
     * @param adType        the display type configured for that position (see AdParamMgr.getAdType)
     */
    AdPlacementInfo getPlacementInfo(int adPlacementId, int adType);
}
