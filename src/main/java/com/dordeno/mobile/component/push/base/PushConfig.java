/*
 * Static holder for the application context and a lazily created preference store named
 * "viva_push".
 */
package com.dordeno.mobile.component.push.base;

import android.content.Context;

import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

public class PushConfig {

    private static Context appContext;
    private static PrefStore prefs;
    private static String prefsName = "viva_push";

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Returns null until init has been called with a context; after that the store is created once
     * and reused.
     */
    public static PrefStore getPrefs() {
        if (prefs == null && appContext != null) {
            prefs = SharedPrefFactory.create(appContext, prefsName);
        }
        return prefs;
    }
}
