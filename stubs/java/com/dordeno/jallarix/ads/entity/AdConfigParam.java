/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the parameters of one
 * ad request: the app position, the provider serving it and that provider's placement id.
 */
package com.dordeno.jallarix.ads.entity;

import android.os.Bundle;

public class AdConfigParam {
    public final int position;
    public final int providerOrder;
    private final String placementId;
    private final Bundle extras;

    public AdConfigParam(int position, int providerOrder, String placementId, Bundle extras) {
        this.position = position;
        this.providerOrder = providerOrder;
        this.placementId = placementId;
        this.extras = extras;
    }

    /**
     * The placement id as the app gave it. The stand-in decodes nothing: an encoded id stays
     * encoded.
     */
    public String getDecryptPlacementId() {
        return placementId;
    }

    public Bundle getExtras() {
        return extras;
    }
}
