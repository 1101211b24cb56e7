/*
 * Maps DBClipRef objects to rows of DBCLIP_REF for greenDAO, linking one project id to one clip
 * id. The key column _id is nullable and assigned by the database. PRJ_ID and CLIP_ID are NOT NULL
 * columns backed by primitive longs, so they are always written and always read. Column positions
 * in Properties fix the bind index and cursor offset used below.
 */
package com.dordeno.jallarix.sdk.database.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBCLIP_REF": one row per (project, clip) reference.
 */
public class DBClipRefDao extends AbstractDao<DBClipRef, Long> {

    public static final String TABLENAME = "DBCLIP_REF";

    /**
     * Properties of entity DBClipRef. The first argument is the column position: it matches the
     * column order in createTable, the bind index minus one and the cursor offset in readEntity.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * long.class rather than Long.class: the field can't be null, which matches the NOT NULL
         * column.
         */
        public final static Property Prj_id = new Property(1, long.class, "prj_id", false, "PRJ_ID");
        public final static Property Clip_id = new Property(2, long.class, "clip_id", false, "CLIP_ID");
    }

    public DBClipRefDao(DaoConfig config) {
        super(config);
    }

    public DBClipRefDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCLIP_REF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"PRJ_ID\" INTEGER NOT NULL," + // 1: prj_id
                "\"CLIP_ID\" INTEGER NOT NULL);"); // 2: clip_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCLIP_REF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBClipRef entity) {
        stmt.clearBindings();
        Long _idValue = entity._id;
        if (_idValue != null) {
            // An unbound null _id lets AUTOINCREMENT pick the key; an _id that is set is written
            // as given.
            stmt.bindLong(1, _idValue);
        }
        // Bound unconditionally; a prj_id of Integer.MAX_VALUE, 2147483647, is stored as that
        // number like any other project id.
        stmt.bindLong(2, entity.prj_id);
        stmt.bindLong(3, entity.clip_id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBClipRef entity) {
        // clearBindings drops values left over from the previous entity, since greenDAO reuses
        // statements.
        stmt.clearBindings();
        Long _idValue = entity._id;
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        stmt.bindLong(2, entity.prj_id);
        stmt.bindLong(3, entity.clip_id);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBClipRef readEntity(Cursor cursor, int offset) {
        DBClipRef entity = new DBClipRef();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBClipRef entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // No isNull check is needed here because the columns are NOT NULL; with offset 0, prj_id
        // is column 1 and clip_id is column 2.
        entity.prj_id = cursor.getLong(offset + 1);
        entity.clip_id = cursor.getLong(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBClipRef entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBClipRef entity) {
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBClipRef entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO change the entity after insert, as updateKeyAfterInsert does.
        return true;
    }
}
