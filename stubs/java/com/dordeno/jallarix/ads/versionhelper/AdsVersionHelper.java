/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: builds the SDK entry
 * of an ad network for AbsAdGlobalMgr.
 */
package com.dordeno.jallarix.ads.versionhelper;

import android.os.Bundle;

import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.PlacementIdProvider;
import com.dordeno.jallarix.ads.views.AdViewInflaterSkeleton;

public final class AdsVersionHelper {

    private AdsVersionHelper() {
    }

    /**
     * The XYPAN network under the given provider id. config carries its XYPAN_* start-up keys.
     */
    public static AbsAdGlobalMgr.AdSdk getXYPANAdSdk(int providerId, PlacementIdProvider placementIdProvider,
                                                      AdViewInflaterSkeleton viewInflater, Bundle config) {
        return new AbsAdGlobalMgr.AdSdk(providerId, placementIdProvider, viewInflater, config);
    }
}
