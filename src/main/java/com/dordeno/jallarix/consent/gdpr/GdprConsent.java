/*
 * The preferences are opened once, by init. Before that every read answers no consent and every
 * write is dropped. Every method locks the class, so init, reads and writes from different threads
 * see the same prefs.
 */
package com.dordeno.jallarix.consent.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent to personalised ads, kept in the app's preferences ("gdpr_consent"). Until
 * the user answers, no consent is given.
 */
public final class GdprConsent {

    private static final String PREFS = "gdpr_consent";
    private static final String KEY_PERSONALIZED_ADS = "personalized_ads";

    private static SharedPreferences prefs;

    private GdprConsent() {
    }

    public static synchronized void init(Context context) {
        // Later calls, or a null context, leave the preferences as they are.
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public static synchronized boolean isInitialized() {
        return prefs != null;
    }

    public static synchronized boolean hasPersonalizedAdsConsent() {
        return prefs != null && prefs.getBoolean(KEY_PERSONALIZED_ADS, false);
    }

    public static synchronized void setPersonalizedAdsConsent(boolean consent) {
        if (prefs != null) {
            // apply stores the value in memory at once and writes it to disk in the background.
            prefs.edit().putBoolean(KEY_PERSONALIZED_ADS, consent).apply();
        }
    }
}
