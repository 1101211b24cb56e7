/*
 * Tracks how many dismissals remain for an interstitial. Dismissals count only after a display has
 * armed it, and reset restores the configured value and disarms it until the next display.
 */
package com.dordeno.jallarix.module.ad.interstitial;

import com.dordeno.jallarix.ads.utils.VivaAdLog;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;

class CloseCounter extends Counter {

    private int defaultValue = 2;
    // Set once the ad has been displayed; dismissals only count after that.
    private boolean limitUsage = false;

    @Override
    protected void onDisplay() {
        limitUsage = true;
    }

    @Override
    void setCount(int count) {
        this.defaultValue = count;
        this.count = count;
    }

    /**
     * configName is a provider order, resolved through getProviderName; if recording fails, only a
     * log results and the decrement still stands.
     */
    void onDismiss(int configName) {
        if (!limitUsage) {
            return;
        }
        count--;
        try {
            AdActionHandler.recordBehavior("Ad_clickclose", 30, AdActionHandler.getProviderName(configName));
        } catch (Exception e) {
            VivaAdLog.e("interstitial", "dismiss interstitial ad error");
        }
    }

    void reset() {
        limitUsage = false;
        count = defaultValue;
    }
}
