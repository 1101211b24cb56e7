package com.dordeno.jallarix.consent.gdpr;

import com.dordeno.jallarix.module.ad.AdTracker;

/**
 * Makes sure the consent is read before the ad SDKs are configured.
 */
public final class GdprConsentManager {

    private GdprConsentManager() {
    }

    public static void init() {
        if (!GdprConsent.isInitialized()) {
            GdprConsent.init(AdTracker.getInstance().getContext());
        }
    }
}
