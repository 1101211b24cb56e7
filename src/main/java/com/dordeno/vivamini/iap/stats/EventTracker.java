package com.dordeno.vivamini.iap.stats;

/**
 * Event tracking hook; currently does nothing.
 */
public class EventTracker {

    /**
     * Calls are accepted and dropped; no event is recorded.
     */
    public static void trackEvent(int eventType, String id) {
    }

}
