/*
 * Builds small parameter maps for ad events and hands them to the AdTracker singleton, so nothing
 * is sent before the app registers its delegate. logEvent and reportShow send the event name the
 * caller gives; reportClick always sends "Ad_Click", and reportDisplay and reportAdShown always
 * send "Ad_Show".
 */
package com.dordeno.jallarix.module.ad.event;

import android.content.Context;

import com.dordeno.jallarix.module.ad.AdTracker;

import java.util.HashMap;

/**
 * Ad events: logEvent goes to the analytics log, the report calls to the behaviour log.
 */
public final class AdAnalytics {

    private AdAnalytics() {
    }

    public static void logEvent(String event, String platform) {
        AdTracker.getInstance().logEvent(event, values("platform", platform));
    }

    /**
     * The context is not read; this overload gives the same result as logEvent(event, platform).
     */
    public static void logEvent(Context context, String event, String platform) {
        logEvent(event, platform);
    }

    public static void reportClick(Context context, String from, String platform) {
        HashMap<String, String> values = values("platform", platform);
        values.put("from", from);
        AdTracker.getInstance().trackEvent("Ad_Click", values);
    }

    public static void reportClick(String platform) {
        AdTracker.getInstance().trackEvent("Ad_Click", values("platform", platform));
    }

    public static void reportShow(Context context, String event, String platform) {
        AdTracker.getInstance().trackEvent(event, values("platform", platform));
    }

    public static void reportDisplay(String platform) {
        AdTracker.getInstance().trackEvent("Ad_Show", values("platform", platform));
    }

    public static void reportAdShown(Context context, String position, String adTag) {
        HashMap<String, String> values = values("position", position);
        values.put("tag", adTag);
        AdTracker.getInstance().trackEvent("Ad_Show", values);
    }

    /**
     * Returns a new mutable map on each call, so callers such as reportClick can add keys before
     * sending it.
     */
    private static HashMap<String, String> values(String key, String value) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, value);
        return values;
    }
}
