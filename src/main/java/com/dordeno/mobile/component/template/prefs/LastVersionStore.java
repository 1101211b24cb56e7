/*
 * Persists one long in a named shared-preferences store under a fixed key; getLastVersion returns
 * -1 until setLastVersion has been called.
 */
package com.dordeno.mobile.component.template.prefs;

import android.content.Context;

import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

public class LastVersionStore {

    private PrefStore prefs;

    public LastVersionStore(Context context) {
        prefs = SharedPrefFactory.create(context, "sp_qv_xyt");
    }

    public long getLastVersion() {
        return prefs.getLong("last_version", -1L);
    }

    public void setLastVersion(long code) {
        prefs.putLong("last_version", code);
    }
}
