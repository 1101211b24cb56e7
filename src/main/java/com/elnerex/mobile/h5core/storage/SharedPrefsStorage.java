/*
 * Saves H5 storage items as strings in an app-private SharedPreferences file, and each write is
 * committed before the call returns.
 */
package com.elnerex.mobile.h5core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.H5Storage;
import com.dordeno.base.tools.AppContext;

public class SharedPrefsStorage implements H5Storage {
    /**
     * The business name is appended to this prefix, so "shop" gives "h5_data_shop". A null or
     * empty name uses the prefix alone, giving one shared file.
     */
    private static final String PREFS_NAME = "h5_data_";
    private SharedPreferences prefs;

    public SharedPrefsStorage(String bizName) {
        String prefsName = PREFS_NAME;
        if (!TextUtils.isEmpty(bizName)) {
            prefsName += bizName;
        }
        prefs = AppContext.INSTANCE.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public void putItem(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    @Override
    public String getItem(String key) {
        // The null default makes an absent key return null.
        return prefs.getString(key, null);
    }

    @Override
    public String removeItem(String key) {
        String value = prefs.getString(key, null);
        // A missing key returns null and leaves the file untouched.
        if (value != null) {
            prefs.edit().remove(key).commit();
        }
        return value;
    }

}
