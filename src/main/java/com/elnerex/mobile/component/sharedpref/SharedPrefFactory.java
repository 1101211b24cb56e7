package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

public class SharedPrefFactory {
    /**
     * Create a SharedPrefs file store instance
     *
     * @param context  {@link Context}
     * @param fileName {@link String} the file name to store into
     * @return {@link SharedPrefImpl}
     */
    public static PrefStore create(Context context, String fileName) {
        return new SharedPrefImpl(context, fileName);
    }

    /**
     * Create a migrating SharedPrefs file store instance
     *
     * @param context              {@link Context}
     * @param fileName             {@link String} the file name to store into
     * @param oldFileNameToMigrate {@link String} old file name to migrate data from
     * @return {@link MigratingSharedPrefs}
     */
    public static PrefStore createMigrating(Context context,
                                            String fileName,
                                            String oldFileNameToMigrate) {
        return new MigratingSharedPrefs(context, fileName, oldFileNameToMigrate);
    }
}
