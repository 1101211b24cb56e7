/*
 * Maps XytInfo entities to the xyt_info_v2 SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the bindValues pair writes an entity's fields into an insert or update
 * statement, and the readEntity pair builds or refreshes an entity from a cursor row. Properties,
 * the CREATE TABLE column list, the bind indices and the cursor offsets all follow the same
 * 19-column order, so adding or moving a column means changing all four places together. The row
 * ID assigned on insert is written back into the entity as its key.
 */
package com.dordeno.mobile.component.template.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class XytInfoDao extends AbstractDao<XytInfo, Long> {

    /**
     * Table name shared by createTable, dropTable and the statements greenDAO builds for this DAO.
     */
    public static final String TABLENAME = "xyt_info_v2";

    /**
     * Properties of entity XytInfo, mapping fields to column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position in the table and in the cursor row. The last
         * argument is the SQL column name, which may differ from the Java property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Property xytZipttId is stored in column xytZipId, so queries built from this Property
         * use the column name, not the field name.
         */
        public final static Property XytZipttId = new Property(1, String.class, "xytZipttId", false, "xytZipId");
        public final static Property TtidLong = new Property(2, long.class, "ttidLong", false, "ttidLong");
        public final static Property TtidHexStr = new Property(3, String.class, "ttidHexStr", false, "ttidHexStr");
        public final static Property TemplateType = new Property(4, int.class, "templateType", false, "templateType");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "filePath");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "fileName");
        public final static Property ExtraInfo = new Property(7, String.class, "extraInfo", false, "extraInfo");
        public final static Property Title = new Property(8, String.class, "title", false, "title");

        public final static Property FromType = new Property(9, int.class, "fromType", false, "fromType");
        public final static Property CatagoryID = new Property(10, int.class, "catagoryID", false, "catagoryID");
        public final static Property Version = new Property(11, int.class, "version", false, "version");

        public final static Property LayoutFlag = new Property(12, int.class, "layoutFlag", false, "layoutFlag");
        public final static Property StreamWidth = new Property(13, int.class, "streamWidth", false, "streamWidth");
        public final static Property StreamHeight = new Property(14, int.class, "streamHeight", false, "streamHeight");

        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "createTime");

        public final static Property SubPasterId = new Property(16, String.class, "subPasterId", false, "subPasterId");

        /**
         * Stored as INTEGER 0 or 1 because SQLite has no boolean column type; bindValues and
         * readEntity do the conversion.
         */
        public final static Property NeedDownload = new Property(17, boolean.class, "needDownload", false, "needDownload");
        public final static Property ConfigureCount = new Property(18, int.class, "configureCount", false, "configureCount");
    }

    public XytInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor used by DaoSession, which passes in its cloned config and itself as the session.
     */
    public XytInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, while the String columns and id accept NULL,
        // matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"xytZipId\" TEXT," + // 1: xytZipttId
                "\"ttidLong\" INTEGER NOT NULL ," + // 2: ttidLong
                "\"ttidHexStr\" TEXT," + // 3: ttidHexStr
                "\"templateType\" INTEGER NOT NULL ," + // 4: templateType
                "\"filePath\" TEXT," + // 5: filePath
                "\"fileName\" TEXT," + // 6: fileName
                "\"extraInfo\" TEXT," + // 7: extraInfo
                "\"title\" TEXT," + // 8: title
                "\"fromType\" INTEGER NOT NULL ," + // 9: fromType
                "\"catagoryID\" INTEGER NOT NULL ," + // 10: catagoryID
                "\"version\" INTEGER NOT NULL ," + // 11: version
                "\"layoutFlag\" INTEGER NOT NULL ," + // 12: layoutFlag
                "\"streamWidth\" INTEGER NOT NULL ," + // 13: streamWidth
                "\"streamHeight\" INTEGER NOT NULL ," + // 14: streamHeight
                "\"createTime\" INTEGER NOT NULL ," + // 15: createTime
                "\"subPasterId\" TEXT," + // 16: subPasterId
                "\"needDownload\" INTEGER NOT NULL ," + // 17: needDownload
                "\"configureCount\" INTEGER NOT NULL );"); // 18: configureCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, XytInfo entity) {
        // Nullable fields below are only bound when non-null. Clearing first makes a skipped index
        // bind as NULL rather than keep a value left from an earlier use of the statement.
        stmt.clearBindings();

        // SQL bind indices are 1-based, one above the Property ordinal: id (ordinal 0) binds at 1
        // and configureCount (ordinal 18) binds at 19. A null id is left unbound, so the
        // AUTOINCREMENT column assigns the row ID on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String xytZipttId = entity.getXytZipttId();
        if (xytZipttId != null) {
            stmt.bindString(2, xytZipttId);
        }
        stmt.bindLong(3, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(4, ttidHexStr);
        }
        stmt.bindLong(5, entity.getTemplateType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getFromType());
        stmt.bindLong(11, entity.getCatagoryID());
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getLayoutFlag());
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getCreateTime());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(17, subPasterId);
        }
        // needDownload true binds 1 and false binds 0.
        stmt.bindLong(18, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(19, entity.getConfigureCount());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XytInfo entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep
        // the two in step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String xytZipttId = entity.getXytZipttId();
        if (xytZipttId != null) {
            stmt.bindString(2, xytZipttId);
        }
        stmt.bindLong(3, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(4, ttidHexStr);
        }
        stmt.bindLong(5, entity.getTemplateType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getFromType());
        stmt.bindLong(11, entity.getCatagoryID());
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getLayoutFlag());
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getCreateTime());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(17, subPasterId);
        }
        stmt.bindLong(18, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(19, entity.getConfigureCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public XytInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must follow XytInfo's constructor parameter order. Cursor
        // column offset+i holds the Property with ordinal i, so with offset 5 the id comes from
        // column 5 and configureCount from column 23. Offsets 12 to 18 are layoutFlag,
        // streamWidth, streamHeight, createTime, subPasterId, needDownload and configureCount.
        // Only the nullable columns are checked with isNull first; the NOT NULL columns are read
        // directly. needDownload reads true for any nonzero stored value.
        XytInfo entity = new XytInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xytZipttId
                cursor.getLong(offset + 2), // ttidLong
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ttidHexStr
                cursor.getInt(offset + 4), // templateType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraInfo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.getInt(offset + 9), // fromType
                cursor.getInt(offset + 10), // catagoryID
                cursor.getInt(offset + 11), // version
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getInt(offset + 14),
                cursor.getLong(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // subPasterId
                cursor.getShort(offset + 17) != 0,
                cursor.getInt(offset + 18)
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, XytInfo entity, int offset) {
        // Refreshes an existing entity in place from the same column layout as the constructor
        // path, so an object already held by callers or the identity scope takes on the row's
        // current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXytZipttId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTtidLong(cursor.getLong(offset + 2));
        entity.setTtidHexStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateType(cursor.getInt(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromType(cursor.getInt(offset + 9));
        entity.setCatagoryID(cursor.getInt(offset + 10));
        entity.setVersion(cursor.getInt(offset + 11));
        entity.setLayoutFlag(cursor.getInt(offset + 12));
        entity.setStreamWidth(cursor.getInt(offset + 13));
        entity.setStreamHeight(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setSubPasterId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNeedDownload(cursor.getShort(offset + 17) != 0);
        entity.setConfigureCount(cursor.getInt(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(XytInfo entity, long rowId) {
        // Copies the SQLite row ID into the entity after insert, so an entity inserted with a null
        // id carries its assigned key afterwards; the returned value is the key greenDAO records
        // for it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XytInfo entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XytInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO the entity is mutable, so it may set the key after insert and refresh an
        // existing instance through the in-place readEntity.
        return true;
    }

}
