package com.dordeno.jallarix.sdk.database.impl;

import com.dordeno.jallarix.sdk.database.model.DBClip;
import com.dordeno.jallarix.sdk.database.model.DBClipDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;
import com.dordeno.jallarix.sdk.model.editor.DataItemClip;

import java.util.List;

/**
 * Clip rows: one per media file path added to the editor.
 */
public class ClipDaoImpl {

    private DBClipDao dbClipDao;

    public ClipDaoImpl(DaoSession daoSession) {
        dbClipDao = daoSession.getDBClipDao();
    }

    /**
     * Stores a new row for the clip's path and returns its id, which is also written back into
     * the item.
     */
    public long clipInsert(DataItemClip dataClip) {
        DBClip dbClip = new DBClip();
        dbClip.url = dataClip.strClipURL;
        long clipId = dbClipDao.insert(dbClip);
        dataClip._id = clipId;
        return clipId;
    }

    /**
     * -1 when no row has this path; with several rows the first wins.
     */
    public long getClipID(String strClipPath) {
        List<DBClip> clips = dbClipDao.queryBuilder()
                .where(DBClipDao.Properties.Url.eq(strClipPath)).build().list();
        return clips != null && clips.size() > 0 ? clips.get(0)._id : -1;
    }

    /**
     * Null when no row has this id.
     */
    public String getClipURL(long clipId) {
        DBClip clip = dbClipDao.load(clipId);
        return clip != null ? clip.url : null;
    }

    public void delClipDBInfo(long clipId) {
        dbClipDao.deleteByKey(clipId);
    }
}
