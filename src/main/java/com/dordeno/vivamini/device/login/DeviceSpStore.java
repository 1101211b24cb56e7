/*
 * Lazily creates the shared preference store for device data and hands the same instance to every
 * caller.
 */
package com.dordeno.vivamini.device.login;

import com.dordeno.mobile.component.utils.AppContext;
import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

public class DeviceSpStore {

    private static PrefStore prefs;

    /**
     * Synchronized so that concurrent first calls create only one store, backed by the "dev_i_sp"
     * file.
     */
    public static synchronized PrefStore getPrefs() {
        if (prefs == null) {
            prefs = SharedPrefFactory.create(AppContext.getApplication().getApplicationContext(), "dev_i_sp");
        }
        return prefs;
    }

}
