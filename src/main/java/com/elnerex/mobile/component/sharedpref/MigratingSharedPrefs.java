/*
 * Wraps two SharedPrefImpl stores, a new file and an old file, and moves entries from the old to
 * the new lazily, one key at a time. Writes go to primary and drop the key from secondary. Reads
 * prefer primary, copy a value found only in secondary into primary, and then delete it from
 * secondary. Once a key has been written or read, it lives only in primary.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

class MigratingSharedPrefs implements PrefStore {
    /**
     * primary is the file named fileName; secondary is the old file whose entries are drained on
     * access.
     */
    private PrefStore primary;
    private PrefStore secondary;

    MigratingSharedPrefs(Context context, String fileName, String oldFileNameToMigrate) {
        primary = new SharedPrefImpl(context, fileName);
        secondary = new SharedPrefImpl(context, oldFileNameToMigrate);
    }

    @Override
    public void putString(String key, String value) {
        // Dropping the old copy on write keeps a stale value from staying in the old file.
        if (secondary.contains(key)) {
            secondary.remove(key);
        }
        primary.putString(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        if (secondary.contains(key)) {
            secondary.remove(key);
        }
        primary.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        if (secondary.contains(key)) {
            secondary.remove(key);
        }
        primary.putLong(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (secondary.contains(key)) {
            secondary.remove(key);
        }
        primary.putBoolean(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // requiresMigration is set when primary already holds the key, which skips the copy below;
        // the old copy is deleted either way.
        boolean requiresMigration = false;
        String result = defaultValue;
        if (primary.contains(key)) {
            result = primary.getString(key, defaultValue);
            requiresMigration = true;
        }
        // Example: the key "n" exists only in the old file with value 3. getInt returns 3, writes
        // 3 to primary and removes "n" from the old file, so the next call reads primary alone.
        if (secondary.contains(key)) {
            if (!requiresMigration) {
                result = secondary.getString(key, defaultValue);
                primary.putString(key, result);
            }
            secondary.remove(key);
        }
        return result;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        boolean requiresMigration = false;
        int result = defaultValue;
        if (primary.contains(key)) {
            result = primary.getInt(key, defaultValue);
            requiresMigration = true;
        }
        if (secondary.contains(key)) {
            if (!requiresMigration) {
                result = secondary.getInt(key, defaultValue);
                primary.putInt(key, result);
            }
            secondary.remove(key);
        }
        return result;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        boolean requiresMigration = false;
        long result = defaultValue;
        if (primary.contains(key)) {
            result = primary.getLong(key, defaultValue);
            requiresMigration = true;
        }

        if (secondary.contains(key)) {
            if (!requiresMigration) {
                result = secondary.getLong(key, defaultValue);
                primary.putLong(key, result);
            }
            secondary.remove(key);
        }
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean requiresMigration = false;
        boolean result = defaultValue;
        if (primary.contains(key)) {
            result = primary.getBoolean(key, defaultValue);
            requiresMigration = true;
        }

        if (secondary.contains(key)) {
            if (!requiresMigration) {
                result = secondary.getBoolean(key, defaultValue);
                primary.putBoolean(key, result);
            }
            secondary.remove(key);
        }
        return result;
    }

    @Override
    public void remove(String key) {
        // Remove from both files
        secondary.remove(key);
        primary.remove(key);
    }

    @Override
    public void putSecureString(String key, String value) {
        // Secure keys are stored encrypted, so containsSecure and removeSecure are used instead of
        // contains and remove.
        if (secondary.containsSecure(key)) {
            secondary.removeSecure(key);
        }
        primary.putSecureString(key, value);
    }

    @Override
    public String getSecureString(String key, String defaultValue) {
        boolean requiresMigration = false;
        String result = defaultValue;
        if (primary.containsSecure(key)) {
            result = primary.getSecureString(key, defaultValue);
            requiresMigration = true;
        }

        if (secondary.containsSecure(key)) {
            if (!requiresMigration) {
                result = secondary.getSecureString(key, defaultValue);
                primary.putSecureString(key, result);
            }
            secondary.removeSecure(key);
        }
        return result;
    }

    @Override
    public void removeSecure(String key) {
        // Remove from both files
        secondary.removeSecure(key);
        primary.removeSecure(key);
    }

    @Override
    public boolean contains(String key) {
        boolean found = false;
        // Only checks for presence; no migration happens here.
        if (primary.contains(key) || secondary.contains(key)) {
            found = true;
        }
        return found;
    }

    @Override
    public boolean containsSecure(String key) {
        boolean found = false;
        try {
            // The key is encrypted the same way SharedPrefImpl stores it, and the output is
            // deterministic, so a plain contains finds the stored entry. Any exception is printed
            // and reported as not found.
            String secureKey = AesCipher.encryptString(key);
            if (primary.contains(secureKey) || secondary.contains(secureKey)) {
                found = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }
}
