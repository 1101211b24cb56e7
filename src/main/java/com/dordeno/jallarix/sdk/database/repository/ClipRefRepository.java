/*
 * Reads and writes the rows that link projects to clips, through the DBClipRefDao taken from the
 * session at construction. Each row ties one prj_id to one clip_id. Counting the rows for a clip
 * tells how many links still point at it, and listing the rows for a project gives its clips.
 * setClipRef both adds and removes links and treats -1 as a wildcard for either id. moveClipRefs
 * reassigns the rows whose prj_id is Integer.MAX_VALUE to a given project.
 */
package com.dordeno.jallarix.sdk.database.repository;

import com.dordeno.jallarix.sdk.database.model.DBClipRef;
import com.dordeno.jallarix.sdk.database.model.DBClipRefDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;

import java.util.ArrayList;
import java.util.List;

/*
 * ClipRef数据访问层
 */
public class ClipRefRepository {

    private DBClipRefDao clipRefDao;

    public ClipRefRepository(DaoSession daoSession) {
        clipRefDao = daoSession.getDBClipRefDao();
    }

    /**
     * 统计引用该Clip的ClipRef数量
     */
    public int countClipRefs(long clipID) {
        // count() returns a long row count, which the cast narrows to int.
        return (int) clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clipID)).count();
    }

    /**
     * 获取对应Project中全部Clip
     */
    public ArrayList<Long> getClipIds(long prjID){
        List<DBClipRef> clipRefs = clipRefDao.queryBuilder()
                .where(DBClipRefDao.Properties.Prj_id.eq(prjID))
                .build().list();
        ArrayList<Long> clipIDs = new ArrayList<>();
        if (clipRefs == null) {
            return clipIDs;
        }
        for (DBClipRef dbClipRef : clipRefs) {
            // A project can link the same clip more than once, so contains keeps each id once in
            // query order; for example, rows with clip ids 5, 7, 5 give [5, 7].
            if (!clipIDs.contains(dbClipRef.clip_id)) {
                clipIDs.add(dbClipRef.clip_id);
            }
        }
        return clipIDs;
    }

    /**
     * 设置clip_ref
     */
    public void setClipRef(long prj_id, long clip_id, boolean new_ref) {
        if (new_ref) {
            DBClipRef dbClipRef = new DBClipRef();
            dbClipRef.prj_id = prj_id;
            dbClipRef.clip_id = clip_id;
            clipRefDao.insert(dbClipRef);
        } else {
            // With both ids set, only the first matching row is deleted, so one of two duplicate
            // links remains. If exactly one id is -1, every row matching the other id is deleted;
            // if both are -1, nothing is deleted.
            if (prj_id != -1L && clip_id != -1L) {
                List<DBClipRef> clipRefs = clipRefDao.queryBuilder()
                        .where(
                                DBClipRefDao.Properties.Prj_id.eq(prj_id),
                                DBClipRefDao.Properties.Clip_id.eq(clip_id)
                        ).list();
                if (clipRefs != null && clipRefs.size() > 0) {
                    clipRefDao.delete(clipRefs.get(0));
                }
            } else if (prj_id != -1L) {
                clipRefDao.queryBuilder()
                        .where(DBClipRefDao.Properties.Prj_id.eq(prj_id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            } else if (clip_id != -1L) {
                clipRefDao.queryBuilder()
                        .where(DBClipRefDao.Properties.Clip_id.eq(clip_id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * 移动Prj_id
     */
    public void moveClipRefs(long salve_id) {
        List<DBClipRef> clipRefs = clipRefDao.queryBuilder()
                .where(DBClipRefDao.Properties.Prj_id.eq(Integer.MAX_VALUE))
                .build().list();
        if (clipRefs == null) return;
        for (DBClipRef clipRef : clipRefs) {
            clipRef.prj_id = salve_id;
        }
        // Writes every changed row in one transaction.
        clipRefDao.updateInTx(clipRefs);
    }
}
