/*
 * A single eagerly created instance routes string and int reads and writes to one shared
 * PrefStore. The store is built once, in a static initializer, through
 * SharedPrefFactory.createMigrating with the names "iap_ad_module" and "iap_module". It uses
 * whatever context AdTracker holds when this class is first loaded.
 */
package com.dordeno.jallarix.module.ad.adsupport;

import android.annotation.SuppressLint;

import com.dordeno.jallarix.module.ad.AdTracker;
import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

@SuppressLint("ApplySharedPref")
public class IapAdPrefs {
    private static IapAdPrefs instance = new IapAdPrefs();
    private static PrefStore sharedPref;

    static {
        // This runs at class load, so the store exists before getInstance can return.
        sharedPref = SharedPrefFactory.createMigrating(AdTracker.getInstance().getContext(), "iap_ad_module", "iap_module");
    }

    /**
     * The constructor is private so the static instance is the only one.
     */
    private IapAdPrefs() {

    }

    public static IapAdPrefs getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        sharedPref.putString(key, value);
    }

    public String getString(String key, String defValue) {
        return sharedPref.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPref.putInt(key, value);
    }

    public int getInt(String key, int defValue) {
        return sharedPref.getInt(key, defValue);
    }
}
