/*
 * Maps ProjectMine objects to and from rows of the SQLite table PROJECT_MINE through greenDAO's
 * AbstractDao, which calls these overrides during inserts, updates and queries. Properties gives
 * each field a column ordinal and name, createTable and dropTable manage the schema, the two
 * bindValues overloads copy fields into statements, and the readEntity and readKey methods rebuild
 * objects from cursors. Column order is a shared contract: ordinal N is read from cursor column
 * offset + N and bound at statement position N + 1. The key is localId, stored in "_id", and is
 * written back to the entity after each insert.
 */
package database.greendao.vivamini;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.vivamini.bean.ProjectMine;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROJECT_MINE".
*/
public class ProjectMineDao extends AbstractDao<ProjectMine, Long> {

    /**
     * The same quoted table name is written again in createTable and dropTable, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "PROJECT_MINE";

    /**
     * Properties of entity ProjectMine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make localId the entity key, stored in the "_id"
         * column. Each ordinal below must match the column order in createTable and the cursor
         * offsets in readEntity.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property LocalUrl = new Property(1, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Config = new Property(2, String.class, "config", false, "CONFIG");
        public final static Property CreatedAt = new Property(3, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Id = new Property(4, String.class, "id", false, "ID");
        /**
         * Primitive long, so the column is NOT NULL and the readers take the value without an
         * isNull check.
         */
        public final static Property IntId = new Property(5, long.class, "intId", false, "INT_ID");
        public final static Property LikeCount = new Property(6, String.class, "likeCount", false, "LIKE_COUNT");
        /**
         * Boxed Integer, so unlike the primitive counters this column may hold NULL and comes back
         * as null.
         */
        public final static Property PlayCount = new Property(7, Integer.class, "playCount", false, "PLAY_COUNT");
        public final static Property PosterSrc = new Property(8, String.class, "posterSrc", false, "POSTER_SRC");
        public final static Property ProductId = new Property(9, long.class, "productId", false, "PRODUCT_ID");
        public final static Property SessionId = new Property(10, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property TemplateId = new Property(12, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property Title = new Property(13, String.class, "title", false, "TITLE");
        public final static Property UId = new Property(14, String.class, "uId", false, "U_ID");
        public final static Property Update_at = new Property(15, String.class, "update_at", false, "UPDATE_AT");
        public final static Property VideoSrc = new Property(16, String.class, "videoSrc", false, "VIDEO_SRC");
        public final static Property Code = new Property(17, int.class, "code", false, "CODE");
        public final static Property Message = new Property(18, String.class, "message", false, "MESSAGE");
        public final static Property TemplateProductId = new Property(19, long.class, "templateProductId", false, "TEMPLATE_PRODUCT_ID");
        public final static Property VideoDuration = new Property(20, long.class, "videoDuration", false, "VIDEO_DURATION");
        /**
         * A boolean held in an INTEGER column as 1 or 0.
         */
        public final static Property InUp = new Property(21, boolean.class, "inUp", false, "IN_UP");
        public final static Property ImgPreview = new Property(22, String.class, "imgPreview", false, "IMG_PREVIEW");
    }


    /**
     * The session is handed to AbstractDao, which uses it for the shared work of inserting,
     * loading and caching.
     */
    public ProjectMineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and no error is raised.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Fields with primitive types get NOT NULL columns, while String and boxed fields get
        // nullable ones. The column order here fixes the cursor offsets used in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT_MINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"LOCAL_URL\" TEXT," + // 1: localUrl
                "\"CONFIG\" TEXT," + // 2: config
                "\"CREATED_AT\" TEXT," + // 3: createdAt
                "\"ID\" TEXT," + // 4: id
                "\"INT_ID\" INTEGER NOT NULL ," + // 5: intId
                "\"LIKE_COUNT\" TEXT," + // 6: likeCount
                "\"PLAY_COUNT\" INTEGER," + // 7: playCount
                "\"POSTER_SRC\" TEXT," + // 8: posterSrc
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 9: productId
                "\"SESSION_ID\" TEXT," + // 10: sessionId
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"TEMPLATE_ID\" TEXT," + // 12: templateId
                "\"TITLE\" TEXT," + // 13: title
                "\"U_ID\" TEXT," + // 14: uId
                "\"UPDATE_AT\" TEXT," + // 15: update_at
                "\"VIDEO_SRC\" TEXT," + // 16: videoSrc
                "\"CODE\" INTEGER NOT NULL ," + // 17: code
                "\"MESSAGE\" TEXT," + // 18: message
                "\"TEMPLATE_PRODUCT_ID\" INTEGER NOT NULL ," + // 19: templateProductId
                "\"VIDEO_DURATION\" INTEGER NOT NULL ," + // 20: videoDuration
                "\"IN_UP\" INTEGER NOT NULL ," + // 21: inUp
                "\"IMG_PREVIEW\" TEXT);"); // 22: imgPreview
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT_MINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectMine entity) {
        // Null fields are skipped below rather than bound, so clearing first matters when a
        // statement is reused. Without it, a skipped position would keep the previous entity's
        // value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        // A null localId leaves "_id" unbound, which is NULL, so SQLite gives the new row its own
        // rowid on insert.
        Long localId = entity.getLocalId();
        if (localId != null) {
            // Bind positions start at 1, one past the column ordinal: localId is ordinal 0 at
            // position 1, and imgPreview is ordinal 22 at position 23.
            stmt.bindLong(1, localId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }
 
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(4, createdAt);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(5, id);
        }
        // Primitive fields are bound every time, because their columns are NOT NULL and cannot
        // take a missing value.
        stmt.bindLong(6, entity.getIntId());
 
        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(7, likeCount);
        }
 
        Integer playCount = entity.getPlayCount();
        if (playCount != null) {
            // The Integer is unboxed and widened to long, since the statement only binds integers
            // as long.
            stmt.bindLong(8, playCount);
        }
 
        String posterSrc = entity.getPosterSrc();
        if (posterSrc != null) {
            stmt.bindString(9, posterSrc);
        }
        stmt.bindLong(10, entity.getProductId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(11, sessionId);
        }
        // An int status is widened to long for binding; a status of 3 is stored as 3.
        stmt.bindLong(12, entity.getStatus());
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(13, templateId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(15, uId);
        }
 
        String update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindString(16, update_at);
        }
 
        String videoSrc = entity.getVideoSrc();
        if (videoSrc != null) {
            stmt.bindString(17, videoSrc);
        }
        stmt.bindLong(18, entity.getCode());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(19, message);
        }
        stmt.bindLong(20, entity.getTemplateProductId());
        stmt.bindLong(21, entity.getVideoDuration());
        // The boolean becomes 1 for true and 0 for false, which the readers turn back into a
        // boolean with a nonzero test.
        stmt.bindLong(22, entity.getInUp() ? 1L: 0L);
 
        String imgPreview = entity.getImgPreview();
        if (imgPreview != null) {
            // Position 23 is the last parameter and matches the final IMG_PREVIEW column.
            stmt.bindString(23, imgPreview);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement directly.
     * A change to one overload must be made in the other, or the two statement paths would store
     * different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectMine entity) {
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }
 
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(4, createdAt);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(5, id);
        }
        stmt.bindLong(6, entity.getIntId());
 
        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(7, likeCount);
        }
 
        Integer playCount = entity.getPlayCount();
        if (playCount != null) {
            stmt.bindLong(8, playCount);
        }
 
        String posterSrc = entity.getPosterSrc();
        if (posterSrc != null) {
            stmt.bindString(9, posterSrc);
        }
        stmt.bindLong(10, entity.getProductId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(11, sessionId);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(13, templateId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(15, uId);
        }
 
        String update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindString(16, update_at);
        }
 
        String videoSrc = entity.getVideoSrc();
        if (videoSrc != null) {
            stmt.bindString(17, videoSrc);
        }
        stmt.bindLong(18, entity.getCode());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(19, message);
        }
        stmt.bindLong(20, entity.getTemplateProductId());
        stmt.bindLong(21, entity.getVideoDuration());
        stmt.bindLong(22, entity.getInUp() ? 1L: 0L);
 
        String imgPreview = entity.getImgPreview();
        if (imgPreview != null) {
            stmt.bindString(23, imgPreview);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ProjectMine entity, long rowId) {
        // Stores the rowid SQLite assigned as the entity's localId, so hasKey is true afterwards
        // and later updates or deletes find the same row.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProjectMine entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProjectMine entity) {
        // Reads the key from the entity directly, so the entity passed in must not be null; an
        // entity never inserted has no key yet.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an existing entity in place through the
        // three-argument readEntity.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0; a NULL there
        // is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public ProjectMine readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 0, title is
        // read from column 13; with offset 5, as when another entity's columns come first, it is
        // read from column 18. Arguments follow ordinal order, and only nullable columns are
        // checked with isNull.
        ProjectMine entity = new ProjectMine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // config
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdAt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // id
            cursor.getLong(offset + 5), // intId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // likeCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // playCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // posterSrc
            cursor.getLong(offset + 9), // productId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sessionId
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // templateId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // update_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // videoSrc
            cursor.getInt(offset + 17), // code
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // message
            cursor.getLong(offset + 19), // templateProductId
            cursor.getLong(offset + 20), // videoDuration
            cursor.getShort(offset + 21) != 0, // inUp
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // imgPreview
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProjectMine entity, int offset) {
        // Overwrites every field of the given entity, including setting to null any field whose
        // column is NULL, so no earlier value remains.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfig(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntId(cursor.getLong(offset + 5));
        entity.setLikeCount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL play count stays null instead of becoming 0, matching the boxed Integer field.
        entity.setPlayCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPosterSrc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductId(cursor.getLong(offset + 9));
        entity.setSessionId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setTemplateId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdate_at(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVideoSrc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCode(cursor.getInt(offset + 17));
        entity.setMessage(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTemplateProductId(cursor.getLong(offset + 19));
        entity.setVideoDuration(cursor.getLong(offset + 20));
        // Any nonzero stored value reads as true; the 1 written by bindValues gives true.
        entity.setInUp(cursor.getShort(offset + 21) != 0);
        entity.setImgPreview(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
}
