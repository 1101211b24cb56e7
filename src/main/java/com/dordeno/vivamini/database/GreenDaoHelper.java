/*
 * Opens the database file "app.db" through a greenDAO open helper and keeps a single DaoSession
 * behind a lazily built singleton. The constructor opens a writable database at once, so the first
 * getInstance caller pays for any table creation or upgrade. When the schema version rises,
 * onUpgrade marks DbUpgradeHelper as upgrading and hands it the DAO class list plus callbacks that
 * create or drop every greenDAO table.
 */
package com.dordeno.vivamini.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import database.greendao.vivamini.DaoMaster;
import database.greendao.vivamini.DaoSession;
import database.greendao.vivamini.ProjectMineDao;

import org.greenrobot.greendao.database.Database;

public class GreenDaoHelper {

    /**
     * DAO classes handed to DbUpgradeHelper during an upgrade; the array holds just
     * ProjectMineDao.
     */
    private static final Class[] daoClasses = {
            ProjectMineDao.class};
    private static GreenDaoHelper instance;

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private GreenDaoHelper(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "app.db");
        // getWritableDatabase runs any needed create or upgrade step here, inside the constructor
        // and so inside getInstance's lock.
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public static GreenDaoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GreenDaoHelper.class) {
                // The second null check stops two threads that both saw null from each building a
                // session.
                if (instance == null) {
                    instance = new GreenDaoHelper(context);
                }
            }
        }
        return instance;
    }

    private static class DatabaseOpenHelper extends DaoMaster.OpenHelper {

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The flag is set before the upgrade runs; DbUpgradeHelper clears it when done.
            DbUpgradeHelper.upgrading = true;
            DbUpgradeHelper.upgrade(db, new DbUpgradeHelper.UpgradeCallback() {
                @Override
                public void createTable(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void dropTable(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, daoClasses);
        }

        DatabaseOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
