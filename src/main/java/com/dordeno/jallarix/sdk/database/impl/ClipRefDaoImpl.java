/*
 * Keeps the link rows between projects and clips in a greenDAO table, one DBClipRef per pairing,
 * through the DBClipRefDao taken from the session at construction. Callers add or remove links
 * with updateClipReference or delClipRefDBInfo. Links are read back per clip as a count, or per
 * project as distinct clip ids. updatePendingProject moves rows filed under prj_id
 * Integer.MAX_VALUE onto a real project id.
 */
package com.dordeno.jallarix.sdk.database.impl;

import com.dordeno.jallarix.sdk.database.model.DBClipRef;
import com.dordeno.jallarix.sdk.database.model.DBClipRefDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class ClipRefDaoImpl {

    private DBClipRefDao dbClipRefDao;

    public ClipRefDaoImpl(DaoSession daoSession) {
        dbClipRefDao = daoSession.getDBClipRefDao();
    }

    /**
     * Counts rows rather than distinct projects, so a clip linked twice to one project counts as
     * 2; the long count is cast to int.
     */
    public int getClipRefCount(long clipId) {
        int refCount =
                (int) dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clipId)).count();
        return refCount;
    }

    public ArrayList<Long> getClipListOfProject(long prjID) {
        List<DBClipRef> cursorClipRefs =
                dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(prjID)).build().list();

        ArrayList<Long> clipList = new ArrayList<>();
        if (cursorClipRefs == null) {
            return clipList;
        }

        // Duplicate links collapse while first-seen order is kept: rows (5,9), (5,9), (5,3) give
        // [9, 3].
        for (DBClipRef dbClipRef : cursorClipRefs) {
            if (!clipList.contains(dbClipRef.clip_id)) {
                clipList.add(dbClipRef.clip_id);
            }
        }
        return clipList;
    }

    /**
     * Insert or delete reference of clip and project
     *
     * @param isInsert    add prj url index to clip
     */
    public void updateClipReference(long prj_id, long clip_id, boolean isInsert) {
        // Insertion does no existence check, so calling it twice for the same pair leaves two
        // rows.
        if (isInsert) {
            DBClipRef dbClipRef = new DBClipRef();
            dbClipRef.prj_id = prj_id;
            dbClipRef.clip_id = clip_id;
            dbClipRefDao.insert(dbClipRef);
        } else {
            // -1 acts as "any": both ids set removes one matching row, only one set removes every
            // row for that project or clip, and both -1 does nothing.
            if (prj_id != -1 && clip_id != -1) {
                List<DBClipRef> cursorClipRef = dbClipRefDao.queryBuilder()
                        .where(DBClipRefDao.Properties.Prj_id.eq(prj_id),
                                DBClipRefDao.Properties.Clip_id.eq(clip_id)).list();

                if (cursorClipRef != null && cursorClipRef.size() > 0) {
                    dbClipRefDao.delete(cursorClipRef.get(0));
                }
            } else if (prj_id != -1) {
                // Deletes in the database without detaching cached entities, so DBClipRef objects
                // already loaded through the session stay in memory.
                dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(prj_id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            } else if (clip_id != -1) {
                dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clip_id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * Delete the reference records of the clip
     */
    public void delClipRefDBInfo(long clipId) {
        dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clipId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Every row whose prj_id equals Integer.MAX_VALUE gets prjIdx, and all of them are saved in
     * one transaction by updateInTx.
     */
    public void updatePendingProject(long prjIdx) {
        List<DBClipRef> cursorClipRefList =
                dbClipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(Integer.MAX_VALUE))
                        .build().list();

        if (cursorClipRefList != null) {
            for (DBClipRef dbClipRef : cursorClipRefList) {
                dbClipRef.prj_id = prjIdx;
            }
            dbClipRefDao.updateInTx(cursorClipRefList);
        }
    }
}
