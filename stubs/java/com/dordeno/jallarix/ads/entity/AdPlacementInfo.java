/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: an ad network's
 * placement id for one app position, with optional size hints.
 */
package com.dordeno.jallarix.ads.entity;

import android.os.Bundle;

public class AdPlacementInfo {
    private final String placementId;
    private final Bundle extras;

    public AdPlacementInfo(String placementId) {
        this(placementId, null);
    }

    public AdPlacementInfo(String placementId, Bundle extras) {
        this.placementId = placementId;
        this.extras = extras;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Bundle getExtras() {
        return extras;
    }
}
