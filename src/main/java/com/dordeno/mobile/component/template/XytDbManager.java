/*
 * Opens the template SQLite database through a greenDAO helper and builds one DbXytCache over the
 * resulting session. init must run before getXytCache returns anything but null. The cache is
 * created once and loads every stored row when it is built. The helper's upgrade and downgrade
 * hooks keep the tables present when the database version changes.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordeno.mobile.component.template.cache.XytCache;
import com.dordeno.mobile.component.template.cache.db.DbXytCache;
import com.dordeno.mobile.component.template.model.DaoMaster;
import com.dordeno.mobile.component.template.model.DaoSession;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.model.XytZipInfo;
import com.elnerex.annotation.TableUtils;

import org.greenrobot.greendao.database.Database;

class XytDbManager {

    private DaoSession daoSession;
    private DbOpenHelper openHelper;
    private boolean initialized;
    private XytCache xytCache;

    XytDbManager() {
    }

    /**
     * A second call returns at once because the flag is already set, and the synchronized block
     * serializes concurrent first calls.
     */
    void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (this) {
            initialized = true;
            openHelper = new DbOpenHelper(context, "qv_xyt.db");
            // Asking for the writable database is what triggers any pending onCreate, onUpgrade or
            // onDowngrade, and this happens before the session and cache are built.
            Database db = openHelper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
            initCache(daoSession);
        }
    }

    private void initCache(DaoSession daoSession) {
        xytCache = new DbXytCache(daoSession);
    }

    XytCache getXytCache() {
        return xytCache;
    }

    class DbOpenHelper extends DaoMaster.OpenHelper {
        public DbOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            Log.d(XytManager.TAG, "onUpgrade SQLiteDatabase SQLiteDatabase");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(XytManager.TAG, "onDowngrade Database SQLiteDatabase");
            // recreate all tables from scratch
            DaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // The true flag creates only the tables that do not exist yet, so existing rows
            // survive an upgrade.
            DaoMaster.createAllTables(db, true);
            Log.d(XytManager.TAG, "onUpgrade Database SQLiteDatabase");
            TableUtils.createTable(db, XytZipInfo.class);
            TableUtils.createTable(db, XytInfo.class);
        }
    }
}
