package com.dordeno.vivamini.database;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades a greenDAO database to the current schema without losing rows: each listed DAO's table
 * is copied to a temporary table, every table is dropped and created anew through the callback,
 * and the rows are copied back in the columns the old and new tables share. New columns get their
 * defaults; columns that no longer exist are dropped.
 */
public final class DbUpgradeHelper {

    /** True while an upgrade runs. */
    public static volatile boolean upgrading = false;

    private static final String TEMP_SUFFIX = "_TEMP";

    public interface UpgradeCallback {
        void createTable(Database db, boolean ifNotExists);

        void dropTable(Database db, boolean ifExists);
    }

    private DbUpgradeHelper() {
    }

    @SafeVarargs
    public static void upgrade(Database db, UpgradeCallback callback,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        upgrading = true;
        try {
            List<DaoConfig> configs = new ArrayList<>();
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                configs.add(new DaoConfig(db, daoClass));
            }
            for (DaoConfig config : configs) {
                backupTable(db, config.tablename);
            }
            callback.dropTable(db, true);
            callback.createTable(db, false);
            for (DaoConfig config : configs) {
                restoreTable(db, config);
            }
        } finally {
            upgrading = false;
        }
    }

    private static void backupTable(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        if (!tableExists(db, table)) {
            return;
        }
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
    }

    private static void restoreTable(Database db, DaoConfig config) {
        String table = config.tablename;
        String temp = table + TEMP_SUFFIX;
        List<String> oldColumns = columnsOf(db, temp);
        if (oldColumns.isEmpty()) {
            return;
        }
        List<String> shared = new ArrayList<>();
        for (String column : config.allColumns) {
            if (oldColumns.contains(column)) {
                shared.add("\"" + column + "\"");
            }
        }
        if (!shared.isEmpty()) {
            String columns = TextUtils.join(",", shared);
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                    + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** The column names of a table; empty when it does not exist. */
    private static List<String> columnsOf(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
