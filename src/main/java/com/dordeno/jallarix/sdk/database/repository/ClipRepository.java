/*
 * Looks up a clip's url and deletes clip rows by primary key through DBClipDao.
 */
package com.dordeno.jallarix.sdk.database.repository;

import com.dordeno.jallarix.sdk.database.model.DBClip;
import com.dordeno.jallarix.sdk.database.model.DBClipDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;

import java.util.List;

/*
 * Clip相关的数据访问层
 */
public class ClipRepository {

    private DBClipDao clipDao;

    public ClipRepository(DaoSession daoSession) {
        clipDao = daoSession.getDBClipDao();
    }

    public String getClipUrl(long clipID){
        List<DBClip> clips = clipDao.queryBuilder()
                .where(DBClipDao.Properties._id.eq(clipID))
                .build().list();
        // Returns null when no row has that id.
        return clips != null && clips.size() > 0 ? clips.get(0).url : null;
    }

    public void deleteClip(long clipId) {
        clipDao.deleteByKey(clipId);
    }


}
