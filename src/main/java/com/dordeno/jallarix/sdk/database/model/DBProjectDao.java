/*
 * Maps DBProject objects to the 26 columns of DBPROJECT for greenDAO. createTable and dropTable
 * manage the table. The two bindValues overloads copy an entity into a statement and readEntity
 * copies a cursor row back, both walking the fields in Properties order. String fields are
 * nullable TEXT columns written only when non-null, while int and long fields are NOT NULL INTEGER
 * columns written every time. A change to one column must be made in Properties, createTable, both
 * bindValues and readEntity together.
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
 * DAO for table "DBPROJECT": one row per saved editor project.
 */
public class DBProjectDao extends AbstractDao<DBProject, Long> {

    /**
     * This name is used for the table, but the SQL below spells it out instead of reading this
     * constant, so a rename must change both.
     */
    public static final String TABLENAME = "DBPROJECT";

    /**
     * Properties of entity DBProject. The first argument is the column position: it matches the
     * column order in createTable, the bind index minus one and the cursor offset in readEntity.
     */
    public static class Properties {
        /**
         * The column position is the first argument; bindValues uses it plus one, and readEntity
         * adds it to offset.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Export_url = new Property(2, String.class, "export_url", false, "EXPORT_URL");
        public final static Property Clip_count = new Property(3, int.class, "clip_count", false, "CLIP_COUNT");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "THUMBNAIL");
        /**
         * Field names become column names by splitting at capitals and upper-casing: coverURL
         * becomes COVER_URL, and streamWidth becomes STREAM_WIDTH.
         */
        public final static Property CoverURL = new Property(6, String.class, "coverURL", false, "COVER_URL");
        public final static Property Version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property Create_time = new Property(8, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Modify_time = new Property(9, String.class, "modify_time", false, "MODIFY_TIME");
        public final static Property Is_deleted = new Property(10, int.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_modified = new Property(11, int.class, "is_modified", false, "IS_MODIFIED");
        /**
         * streamWidth and streamHeight sit at positions 12 and 13, which are bind indexes 13 and
         * 14.
         */
        public final static Property StreamWidth = new Property(12, int.class, "streamWidth", false, "STREAM_WIDTH");
        public final static Property StreamHeight = new Property(13, int.class, "streamHeight", false, "STREAM_HEIGHT");
        /**
         * effectID is a long field held in an INTEGER column, which SQLite stores as a 64-bit
         * value.
         */
        public final static Property EffectID = new Property(14, long.class, "effectID", false, "EFFECT_ID");
        public final static Property TodoCode = new Property(15, int.class, "todoCode", false, "TODO_CODE");
        public final static Property EditCode = new Property(16, int.class, "editCode", false, "EDIT_CODE");
        public final static Property CameraCode = new Property(17, int.class, "cameraCode", false, "CAMERA_CODE");
        public final static Property Entrance = new Property(18, String.class, "entrance", false, "ENTRANCE");
        public final static Property Video_template_info = new Property(19, String.class, "video_template_info", false, "VIDEO_TEMPLATE_INFO");
        public final static Property Duration_limit = new Property(20, int.class, "duration_limit", false, "DURATION_LIMIT");
        public final static Property Theme_type = new Property(21, int.class, "theme_type", false, "THEME_TYPE");
        public final static Property Title = new Property(22, String.class, "title", false, "TITLE");
        public final static Property Video_desc = new Property(23, String.class, "video_desc", false, "VIDEO_DESC");
        public final static Property ActivityData = new Property(24, String.class, "activityData", false, "ACTIVITY_DATA");
        /**
         * The last position is 25: its bind index is 26 and, with offset 0, its cursor column is
         * 25.
         */
        public final static Property Extras = new Property(25, String.class, "extras", false, "EXTRAS");
    }

    public DBProjectDao(DaoConfig config) {
        super(config);
    }

    public DBProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so an existing table
        // is kept as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns because the entity can't hold a null for them;
        // String fields get plain TEXT columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBPROJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"URL\" TEXT," + // 1: url
                "\"EXPORT_URL\" TEXT," + // 2: export_url
                "\"CLIP_COUNT\" INTEGER NOT NULL," + // 3: clip_count
                "\"DURATION\" INTEGER NOT NULL," + // 4: duration
                "\"THUMBNAIL\" TEXT," + // 5: thumbnail
                "\"COVER_URL\" TEXT," + // 6: coverURL
                "\"VERSION\" TEXT," + // 7: version
                "\"CREATE_TIME\" TEXT," + // 8: create_time
                "\"MODIFY_TIME\" TEXT," + // 9: modify_time
                "\"IS_DELETED\" INTEGER NOT NULL," + // 10: is_deleted
                "\"IS_MODIFIED\" INTEGER NOT NULL," + // 11: is_modified
                "\"STREAM_WIDTH\" INTEGER NOT NULL," + // 12: streamWidth
                "\"STREAM_HEIGHT\" INTEGER NOT NULL," + // 13: streamHeight
                "\"EFFECT_ID\" INTEGER NOT NULL," + // 14: effectID
                "\"TODO_CODE\" INTEGER NOT NULL," + // 15: todoCode
                "\"EDIT_CODE\" INTEGER NOT NULL," + // 16: editCode
                "\"CAMERA_CODE\" INTEGER NOT NULL," + // 17: cameraCode
                "\"ENTRANCE\" TEXT," + // 18: entrance
                "\"VIDEO_TEMPLATE_INFO\" TEXT," + // 19: video_template_info
                "\"DURATION_LIMIT\" INTEGER NOT NULL," + // 20: duration_limit
                "\"THEME_TYPE\" INTEGER NOT NULL," + // 21: theme_type
                "\"TITLE\" TEXT," + // 22: title
                "\"VIDEO_DESC\" TEXT," + // 23: video_desc
                "\"ACTIVITY_DATA\" TEXT," + // 24: activityData
                "\"EXTRAS\" TEXT);"); // 25: extras
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table raises no error; otherwise DROP TABLE on a missing
        // table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBPROJECT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity with bind index = Properties position +
     * 1, so url at position 1 binds at 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBProject entity) {
        // Statements are reused across entities, so old bindings are cleared first; any index left
        // unbound afterwards is written as NULL.
        stmt.clearBindings();
        Long _idValue = entity._id;
        // A null _id is left unbound, so on insert AUTOINCREMENT assigns the next key.
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        // Each String field is bound only when non-null; a null title, for example, leaves index
        // 23 unbound and the column NULL.
        String urlValue = entity.url;
        if (urlValue != null) {
            stmt.bindString(2, urlValue);
        }
        String export_urlValue = entity.export_url;
        if (export_urlValue != null) {
            stmt.bindString(3, export_urlValue);
        }
        // bindLong widens int fields to long; a clip_count of 3 is stored as the integer 3.
        stmt.bindLong(4, entity.clip_count);
        stmt.bindLong(5, entity.duration);
        String thumbnailValue = entity.thumbnail;
        if (thumbnailValue != null) {
            stmt.bindString(6, thumbnailValue);
        }
        String coverURLValue = entity.coverURL;
        if (coverURLValue != null) {
            stmt.bindString(7, coverURLValue);
        }
        String versionValue = entity.version;
        if (versionValue != null) {
            stmt.bindString(8, versionValue);
        }
        String create_timeValue = entity.create_time;
        if (create_timeValue != null) {
            stmt.bindString(9, create_timeValue);
        }
        String modify_timeValue = entity.modify_time;
        if (modify_timeValue != null) {
            stmt.bindString(10, modify_timeValue);
        }
        // is_deleted and is_modified are bound whatever their value, so 0 is stored as 0, not as
        // NULL.
        stmt.bindLong(11, entity.is_deleted);
        stmt.bindLong(12, entity.is_modified);
        stmt.bindLong(13, entity.streamWidth);
        stmt.bindLong(14, entity.streamHeight);
        // effectID is already a long and passes through unchanged.
        stmt.bindLong(15, entity.effectID);
        stmt.bindLong(16, entity.todoCode);
        stmt.bindLong(17, entity.editCode);
        stmt.bindLong(18, entity.cameraCode);
        String entranceValue = entity.entrance;
        if (entranceValue != null) {
            stmt.bindString(19, entranceValue);
        }
        String video_template_infoValue = entity.video_template_info;
        if (video_template_infoValue != null) {
            stmt.bindString(20, video_template_infoValue);
        }
        // duration_limit and theme_type sit between the template info and the title, at bind
        // indexes 21 and 22.
        stmt.bindLong(21, entity.duration_limit);
        stmt.bindLong(22, entity.theme_type);
        String titleValue = entity.title;
        if (titleValue != null) {
            stmt.bindString(23, titleValue);
        }
        String video_descValue = entity.video_desc;
        if (video_descValue != null) {
            stmt.bindString(24, video_descValue);
        }
        String activityDataValue = entity.activityData;
        if (activityDataValue != null) {
            stmt.bindString(25, activityDataValue);
        }
        // extras is the last column, bound at index 26.
        String extrasValue = entity.extras;
        if (extrasValue != null) {
            stmt.bindString(26, extrasValue);
        }
    }

    /**
     * Same bindings for the platform statement type; keep both overloads identical when a column
     * changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBProject entity) {
        stmt.clearBindings();
        Long _idValue = entity._id;
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        String urlValue = entity.url;
        if (urlValue != null) {
            stmt.bindString(2, urlValue);
        }
        String export_urlValue = entity.export_url;
        if (export_urlValue != null) {
            stmt.bindString(3, export_urlValue);
        }
        stmt.bindLong(4, entity.clip_count);
        stmt.bindLong(5, entity.duration);
        String thumbnailValue = entity.thumbnail;
        if (thumbnailValue != null) {
            stmt.bindString(6, thumbnailValue);
        }
        String coverURLValue = entity.coverURL;
        if (coverURLValue != null) {
            stmt.bindString(7, coverURLValue);
        }
        String versionValue = entity.version;
        if (versionValue != null) {
            stmt.bindString(8, versionValue);
        }
        String create_timeValue = entity.create_time;
        if (create_timeValue != null) {
            stmt.bindString(9, create_timeValue);
        }
        String modify_timeValue = entity.modify_time;
        if (modify_timeValue != null) {
            stmt.bindString(10, modify_timeValue);
        }
        stmt.bindLong(11, entity.is_deleted);
        stmt.bindLong(12, entity.is_modified);
        stmt.bindLong(13, entity.streamWidth);
        stmt.bindLong(14, entity.streamHeight);
        stmt.bindLong(15, entity.effectID);
        stmt.bindLong(16, entity.todoCode);
        stmt.bindLong(17, entity.editCode);
        stmt.bindLong(18, entity.cameraCode);
        String entranceValue = entity.entrance;
        if (entranceValue != null) {
            stmt.bindString(19, entranceValue);
        }
        String video_template_infoValue = entity.video_template_info;
        if (video_template_infoValue != null) {
            stmt.bindString(20, video_template_infoValue);
        }
        stmt.bindLong(21, entity.duration_limit);
        stmt.bindLong(22, entity.theme_type);
        String titleValue = entity.title;
        if (titleValue != null) {
            stmt.bindString(23, titleValue);
        }
        String video_descValue = entity.video_desc;
        if (video_descValue != null) {
            stmt.bindString(24, video_descValue);
        }
        String activityDataValue = entity.activityData;
        if (activityDataValue != null) {
            stmt.bindString(25, activityDataValue);
        }
        String extrasValue = entity.extras;
        if (extrasValue != null) {
            stmt.bindString(26, extrasValue);
        }
    }

    /**
     * Returns null when the key column is NULL; with offset 0 it reads column 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Allocates a fresh DBProject and fills every field from the row at offset.
     */
    @Override
    public DBProject readEntity(Cursor cursor, int offset) {
        DBProject entity = new DBProject();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads columns offset through offset + 25 in Properties order; String columns check isNull
     * first and give null for a NULL value.
     */
    @Override
    public void readEntity(Cursor cursor, DBProject entity, int offset) {
        // The key column may be NULL, so it uses isNull like the String columns do.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.export_url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // NOT NULL columns are read directly with getInt or getLong to match the field's width;
        // duration and effectID use getLong, so values beyond the int range are kept.
        entity.clip_count = cursor.getInt(offset + 3);
        entity.duration = cursor.getLong(offset + 4);
        entity.thumbnail = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.coverURL = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.version = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.create_time = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // modify_time comes back as the stored text; no date parsing happens here.
        entity.modify_time = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.is_deleted = cursor.getInt(offset + 10);
        entity.is_modified = cursor.getInt(offset + 11);
        entity.streamWidth = cursor.getInt(offset + 12);
        entity.streamHeight = cursor.getInt(offset + 13);
        entity.effectID = cursor.getLong(offset + 14);
        entity.todoCode = cursor.getInt(offset + 15);
        entity.editCode = cursor.getInt(offset + 16);
        entity.cameraCode = cursor.getInt(offset + 17);
        entity.entrance = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.video_template_info = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.duration_limit = cursor.getInt(offset + 20);
        entity.theme_type = cursor.getInt(offset + 21);
        entity.title = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.video_desc = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.activityData = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        // With offset 0, extras is column 25; with a nonzero offset, as when this row's columns
        // follow others in the cursor, every index shifts by the same amount.
        entity.extras = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
    }

    /**
     * Called after insert with SQLite's row id; writing it into _id gives the entity its key for a
     * later update or delete.
     */
    @Override
    protected final Long updateKeyAfterInsert(DBProject entity, long rowId) {
        // The returned Long is the same row id.
        entity._id = rowId;
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one never inserted.
     */
    @Override
    public Long getKey(DBProject entity) {
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    /**
     * True only once _id is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DBProject entity) {
        return entity._id != null;
    }

    /**
     * True allows greenDAO to change the entity after insert, as updateKeyAfterInsert does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
