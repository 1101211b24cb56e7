/*
 * Sends ad results and unlock clicks to the shared AdTracker as named events with string attribute
 * maps; the unlock path takes its "from" value from EventLogHelper.
 */
package com.dordeno.jallarix.module.ad.event;

import com.dordeno.jallarix.module.ad.AdTracker;

import java.util.HashMap;

public class AdStatusReporter {

    /**
     * @param platform ad platform
     * @param from source of the request
     * @param isSuccess reported as success/failed
     */
    public static void reportIapVideoAdStatus(String platform, String from, boolean isSuccess) {
        HashMap<String, String> values = new HashMap<>();
        values.put("platform", platform);
        values.put("from", from);
        // The flag becomes the text "success" or "failed".
        values.put("type", isSuccess ? "success" : "failed");

        AdTracker.getInstance().trackEvent("IAP_Video_Ad_Status", values);
    }

    public static void reportAdIapUnlockClick(String vitaId, String btnText) {
        HashMap<String, String> values = new HashMap<>();
        // With no extra params the key is unlockClickEvent unchanged; a missing mapping gives
        // "unknown".
        values.put("from", EventLogHelper.lookupEvent(AdEventNames.unlockClickEvent));
        values.put("type", btnText);
        values.put("template_id", vitaId);
        AdTracker.getInstance().trackEvent("Ad_IAP_Unlock_Click", values);
        // Runs after the event is tracked, with an empty second argument.
        AdActionHandler.handleUnlock(vitaId,"");
    }
}
