/*
 * Stand-in for MMKV (com.tencent.mmkv), whose served library is native only: a working key-value
 * store. Each store id is one file under the root directory (<files dir>/mmkv), kept in memory and
 * written through on every change.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static final String STRING_PREFIX = "s:";
    private static final String LONG_PREFIX = "l:";
    private static final Map<String, MMKV> stores = new ConcurrentHashMap<>();
    private static volatile String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read MMKV file " + file, e);
            }
        }
    }

    /**
     * Sets the root directory to <files dir>/mmkv and returns it.
     */
    public static String initialize(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    /**
     * The root directory, or null before initialize.
     */
    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        String root = rootDir;
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(root, mmapID);
        MMKV store = stores.get(file.getAbsolutePath());
        if (store == null) {
            synchronized (stores) {
                store = stores.get(file.getAbsolutePath());
                if (store == null) {
                    store = new MMKV(file);
                    stores.put(file.getAbsolutePath(), store);
                }
            }
        }
        return store;
    }

    public boolean encode(String key, String value) {
        return put(key, value == null ? null : STRING_PREFIX + value);
    }

    public boolean encode(String key, long value) {
        return put(key, LONG_PREFIX + value);
    }

    /**
     * The string stored under key; defaultValue when there is none or the key holds another type.
     */
    public String decodeString(String key, String defaultValue) {
        String stored = values.getProperty(key);
        if (stored == null || !stored.startsWith(STRING_PREFIX)) {
            return defaultValue;
        }
        return stored.substring(STRING_PREFIX.length());
    }

    private synchronized boolean put(String key, String stored) {
        if (stored == null) {
            values.remove(key);
        } else {
            values.setProperty(key, stored);
        }
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return temp.renameTo(file);
    }
}
