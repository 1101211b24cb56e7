/*
 * Maps DBClip objects to rows of DBCLIP for greenDAO. createTable and dropTable manage the table,
 * the bindValues pair writes an entity into an insert or update statement, readEntity fills an
 * entity from a cursor, and the key methods read or set _id. The position numbers in Properties
 * tie all of these together.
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
 * DAO for table "DBCLIP": one row per media file added to the editor.
 */
public class DBClipDao extends AbstractDao<DBClip, Long> {

    public static final String TABLENAME = "DBCLIP";

    /**
     * Properties of entity DBClip. The first argument is the column position: it matches the
     * column order in createTable, the bind index minus one and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The true argument marks _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
    }

    public DBClipDao(DaoConfig config) {
        super(config);
    }

    public DBClipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCLIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"URL\" TEXT);"); // 1: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCLIP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBClip entity) {
        // Clearing first matters because statements are reused: a null url is left unbound and is
        // stored as NULL rather than as the previous entity's url.
        stmt.clearBindings();
        Long _idValue = entity._id;
        // A null _id stays unbound, so AUTOINCREMENT assigns the next key on insert.
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        String urlValue = entity.url;
        if (urlValue != null) {
            stmt.bindString(2, urlValue);
        }
    }

    /**
     * Same bindings for the platform statement type; the two overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBClip entity) {
        stmt.clearBindings();
        Long _idValue = entity._id;
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        String urlValue = entity.url;
        if (urlValue != null) {
            stmt.bindString(2, urlValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; with offset 0 the key is
        // column 0 and url is column 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBClip readEntity(Cursor cursor, int offset) {
        DBClip entity = new DBClip();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBClip entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBClip entity, long rowId) {
        // Writes the new row id back so the entity holds its key after the insert.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBClip entity) {
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBClip entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
