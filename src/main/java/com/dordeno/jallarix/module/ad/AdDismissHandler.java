package com.dordeno.jallarix.module.ad;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;

import java.util.HashMap;

/**
 * What follows the dismissal of a full-screen ad: the event is logged with its position and
 * platform.
 */
public final class AdDismissHandler {

    private AdDismissHandler() {
    }

    public static void handleDismiss(AdPositionInfoParam param) {
        HashMap<String, String> values = new HashMap<>();
        if (param != null) {
            values.put("position", String.valueOf(param.position));
            values.put("platform", AdActionHandler.getProviderName(param.providerOrder));
        }
        AdTracker.getInstance().trackEvent("Ad_Dismiss", values);
    }
}
