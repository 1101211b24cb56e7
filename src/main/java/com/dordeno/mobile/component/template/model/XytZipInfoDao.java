/*
 * Maps XytZipInfo entities to rows of the SQLite table "xyt_zip" for greenDAO, covering table
 * creation and removal, binding an entity into an insert or update statement, and rebuilding
 * entities from a cursor. Every path relies on one column order: a column's Properties ordinal is
 * its cursor offset, and that ordinal plus one is its statement bind index. Boolean fields are
 * stored as 0/1 integers, and String fields and the id may be SQL NULL. When an entity has no id,
 * SQLite assigns one on insert, and greenDAO passes that row id back through updateKeyAfterInsert
 * so the entity carries its new key.
 */
package com.dordeno.mobile.component.template.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class XytZipInfoDao extends AbstractDao<XytZipInfo, Long> {

    /**
     * Table name shared by createTable, dropTable and the statements greenDAO builds; the SQL in
     * those two methods spells it out literally, so a rename must change all three places.
     */
    public static final String TABLENAME = "xyt_zip";

    /**
     * Column descriptors used by greenDAO query builders; each first argument is the column
     * ordinal that bindValues and readEntity hard-code, so reordering here without changing those
     * methods would read and write the wrong columns.
     */
    public static class Properties {
        /**
         * The only primary-key property, typed as a boxed Long so that null can mean the entity
         * has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TtidLong = new Property(1, long.class, "ttidLong", false, "ttidLong");
        public final static Property TtidHexStr = new Property(2, String.class, "ttidHexStr", false, "ttidHexStr");
        public final static Property TemplateType = new Property(3, int.class, "templateType", false, "templateType");
        public final static Property HasThumbnailInXyt = new Property(4, boolean.class, "hasThumbnailInXyt", false, "hasThumbnailInXyt");
        public final static Property DirPath = new Property(5, String.class, "dirPath", false, "dirPath");
        public final static Property MainXytPath = new Property(6, String.class, "mainXytPath", false, "mainXytPath");
        public final static Property ExtraInfo = new Property(7, String.class, "extraInfo", false, "extraInfo");
        public final static Property Title = new Property(8, String.class, "title", false, "title");
        public final static Property CatagoryID = new Property(9, int.class, "catagoryID", false, "catagoryID");
        public final static Property Version = new Property(10, int.class, "version", false, "version");
        public final static Property LayoutFlag = new Property(11, int.class, "layoutFlag", false, "layoutFlag");
        public final static Property SubPasterId = new Property(12, String.class, "subPasterId", false, "subPasterId");
        public final static Property StreamWidth = new Property(13, int.class, "streamWidth", false, "streamWidth");
        public final static Property StreamHeight = new Property(14, int.class, "streamHeight", false, "streamHeight");
        public final static Property NeedDownload = new Property(15, boolean.class, "needDownload", false, "needDownload");
        public final static Property ConfigureCount = new Property(16, int.class, "configureCount", false, "configureCount");
        public final static Property CreateTime = new Property(17, long.class, "createTime", false, "createTime");
    }


    /**
     * Builds the DAO from a table configuration alone, without a session.
     */
    public XytZipInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor but also ties the DAO to a DaoSession.
     */
    public XytZipInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing database is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns because readEntity reads them without an isNull
        // check; String columns stay nullable and id uses AUTOINCREMENT so SQLite chooses keys for
        // rows inserted with a NULL id.
        db.execSQL("CREATE TABLE " + constraint + "\"xyt_zip\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ttidLong\" INTEGER NOT NULL ," + // 1: ttidLong
                "\"ttidHexStr\" TEXT," + // 2: ttidHexStr
                "\"templateType\" INTEGER NOT NULL ," + // 3: templateType
                "\"hasThumbnailInXyt\" INTEGER NOT NULL ," + // 4: hasThumbnailInXyt
                "\"dirPath\" TEXT," + // 5: dirPath
                "\"mainXytPath\" TEXT," + // 6: mainXytPath
                "\"extraInfo\" TEXT," + // 7: extraInfo
                "\"title\" TEXT," + // 8: title
                "\"catagoryID\" INTEGER NOT NULL ," + // 9: catagoryID
                "\"version\" INTEGER NOT NULL ," + // 10: version
                "\"layoutFlag\" INTEGER NOT NULL ," + // 11: layoutFlag
                "\"subPasterId\" TEXT," + // 12: subPasterId
                "\"streamWidth\" INTEGER NOT NULL ," + // 13: streamWidth
                "\"streamHeight\" INTEGER NOT NULL ," + // 14: streamHeight
                "\"needDownload\" INTEGER NOT NULL ," + // 15: needDownload
                "\"configureCount\" INTEGER NOT NULL ," + // 16: configureCount
                "\"createTime\" INTEGER NOT NULL );"); // 17: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"xyt_zip\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XytZipInfo entity) {
        // Statements are reused for many entities; clearing resets every parameter to NULL, which
        // is how the skipped null fields below end up as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound (NULL), so the AUTOINCREMENT primary key gets a fresh value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, so each is the Properties ordinal plus one: ttidLong has
        // ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(3, ttidHexStr);
        }
        stmt.bindLong(4, entity.getTemplateType());
        // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getHasThumbnailInXyt() ? 1L : 0L);

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(6, dirPath);
        }

        String mainXytPath = entity.getMainXytPath();
        if (mainXytPath != null) {
            stmt.bindString(7, mainXytPath);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getCatagoryID());
        stmt.bindLong(11, entity.getVersion());
        stmt.bindLong(12, entity.getLayoutFlag());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(13, subPasterId);
        }
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(17, entity.getConfigureCount());
        stmt.bindLong(18, entity.getCreateTime());
    }

    /**
     * Mirrors the DatabaseStatement version for Android's SQLiteStatement, with the same index
     * layout, so any column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XytZipInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(3, ttidHexStr);
        }
        stmt.bindLong(4, entity.getTemplateType());
        stmt.bindLong(5, entity.getHasThumbnailInXyt() ? 1L : 0L);

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(6, dirPath);
        }

        String mainXytPath = entity.getMainXytPath();
        if (mainXytPath != null) {
            stmt.bindString(7, mainXytPath);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getCatagoryID());
        stmt.bindLong(11, entity.getVersion());
        stmt.bindLong(12, entity.getLayoutFlag());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(13, subPasterId);
        }
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(17, entity.getConfigureCount());
        stmt.bindLong(18, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row; NULL is returned as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public XytZipInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, so the entity's columns can sit
        // anywhere in a wider row; for example with offset 3, createTime is read from cursor
        // column 20. Nullable columns use an isNull check, while NOT NULL columns are read
        // directly.
        XytZipInfo entity = new XytZipInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // ttidLong
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ttidHexStr
                cursor.getInt(offset + 3), // templateType
                cursor.getShort(offset + 4) != 0, // hasThumbnailInXyt
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dirPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mainXytPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraInfo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.getInt(offset + 9), // catagoryID
                cursor.getInt(offset + 10), // version
                cursor.getInt(offset + 11), // layoutFlag
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subPasterId
                cursor.getInt(offset + 13), // streamWidth
                cursor.getInt(offset + 14), // streamHeight
                cursor.getShort(offset + 15) != 0, // needDownload
                cursor.getInt(offset + 16), // configureCount
                cursor.getLong(offset + 17) // createTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, XytZipInfo entity, int offset) {
        // Refreshes an existing entity in place from the same column layout as the
        // constructor-based readEntity, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTtidLong(cursor.getLong(offset + 1));
        entity.setTtidHexStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateType(cursor.getInt(offset + 3));
        entity.setHasThumbnailInXyt(cursor.getShort(offset + 4) != 0);
        entity.setDirPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMainXytPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCatagoryID(cursor.getInt(offset + 9));
        entity.setVersion(cursor.getInt(offset + 10));
        entity.setLayoutFlag(cursor.getInt(offset + 11));
        entity.setSubPasterId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStreamWidth(cursor.getInt(offset + 13));
        entity.setStreamHeight(cursor.getInt(offset + 14));
        entity.setNeedDownload(cursor.getShort(offset + 15) != 0);
        entity.setConfigureCount(cursor.getInt(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(XytZipInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert row id is the id column value, so it is
        // stored on the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(XytZipInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(XytZipInfo entity) {
        // True once an id has been assigned, either explicitly or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run UPDATE statements for these entities.
        return true;
    }

}
