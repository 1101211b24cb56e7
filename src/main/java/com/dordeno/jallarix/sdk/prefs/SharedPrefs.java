/*
 * Lazily created singleton around the private preferences file ve_config_sp, which init opens from
 * the application context. Until init has run, every getter returns its default and every put or
 * remove does nothing. All public methods are synchronized on the instance. putString uses a fresh
 * editor, while putLong and remove reuse the editor created in init; every write commits
 * synchronously.
 */
package com.dordeno.jallarix.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static volatile SharedPrefs instance;
    private boolean initialized = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    private SharedPrefs() {

    }

    public synchronized boolean init(Context context) {
        initPrefs(context);
        return true;
    }

    private void initPrefs(Context context) {
        if (prefs == null && initialized == false) {
            // Using the application context keeps the singleton from holding on to an Activity,
            // and the initialized flag stops later init calls from reopening the file.
            prefs = context.getApplicationContext().getSharedPreferences("ve_config_sp", Context.MODE_PRIVATE);
            if (prefs != null) {
                editor = prefs.edit();
                initialized = true;
            }
        }
    }

    public synchronized String getString(String key, String def) {
        if (prefs == null) {
            return def;
        }
        return prefs.getString(key, def);
    }

    public synchronized void putString(String key, String value) {
        if (prefs == null || key == null) return;
        // A null value deletes the key instead of storing null.
        if (value == null) {
            this.remove(key);
            return;
        }
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();
    }

    public synchronized long getLong(String key, long def) {
        if (prefs == null || key == null) {
            return def;
        }
        return prefs.getLong(key, def);
    }

    public synchronized void putLong(String key, long value) {
        if (prefs == null || key == null) return;
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void remove(String name) {
        if (prefs == null || editor == null) return;
        editor.remove(name);
        editor.commit();
    }
}
