/*
 * Backs PrefStore with one SharedPreferences file. Plain values are stored as given, while secure
 * strings have both the key and the value encrypted with AesCipher. Every write makes a fresh
 * editor and calls apply(), so memory updates at once and the disk write happens later.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class SharedPrefImpl implements PrefStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Static, so a listener that is set applies to every store opened later; it is told the file
     * size each time a store is constructed.
     */
    private static SizeListener listener;

    SharedPrefImpl(Context context, String fileName) {
        // An empty or null name is rejected before any file is opened.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalStateException("File name cannot be null!");
        }
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (listener != null) {
            listener.onFileSize(fileName, SharedPrefFiles.getFileSize(context, fileName));
        }
    }

    @Override
    public void putString(String key, String value) {
        // The editor field is replaced on each call; no edit is kept open between calls.
        editor = prefs.edit();
        editor.putString(key, value)
                .apply();
    }

    @Override
    public void putInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value)
                .apply();
    }

    @Override
    public void putLong(String key, long value) {
        editor = prefs.edit();
        editor.putLong(key, value)
                .apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value)
                .apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        editor = prefs.edit();
        editor.remove(key)
                .apply();
    }

    @Override
    public void putSecureString(String key, String value) {
        editor = prefs.edit();
        try {
            // If encryption throws, nothing is written and the error is only printed.
            String secureKey = AesCipher.encryptString(key);
            String secureValue = AesCipher.encryptString(value);
            editor.putString(secureKey, secureValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSecureString(String key, String defaultValue) {

        String secure;
        try {
            String secureKey = AesCipher.encryptString(key);

            // A missing key returns defaultValue as it is, without decryption; a stored value is
            // decrypted, and a failed decryption yields null.
            secure = prefs.getString(secureKey, null);
            if (null == secure) {
                secure = defaultValue;
            } else {
                secure = AesCipher.decryptString(secure);
            }
        } catch (Exception e) {
            // Any exception returns null, not defaultValue.
            secure = null;
            e.printStackTrace();
        }
        return secure;
    }

    @Override
    public void removeSecure(String key) {
        editor = prefs.edit();
        try {
            String secureKey = AesCipher.encryptString(key);
            editor.remove(secureKey).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public boolean containsSecure(String key) {
        // Returns false if encrypting the key throws.
        boolean contains = false;
        try {
            String secureKey = AesCipher.encryptString(key);
            contains = prefs.contains(secureKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contains;
    }
}
