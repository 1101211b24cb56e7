/*
 * Stores and queries project rows through DBProjectDao, keyed by database id and also found by
 * project URL. saveProject copies each field of a DataItemProject into a new DBProject and upserts
 * it. It then writes the resulting id back into the item, so later saves replace the same row. The
 * URL lookups take the first matching row and fall back to -1 or an unfilled size when none
 * matches.
 */
package com.dordeno.jallarix.sdk.database.repository;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.database.model.DBProject;
import com.dordeno.jallarix.sdk.database.model.DBProjectDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.List;

/*
 * Project 相关数据访问层
 */
public class ProjectRepository {

    private DBProjectDao dbProjectDao;

    public ProjectRepository(DaoSession daoSession) {
        dbProjectDao = daoSession.getDBProjectDao();
    }

    /**
     * 删除工程
     * @param id 工程的数据库ID
     */
    public void deleteProject(long id) {
        dbProjectDao.deleteByKey(id);
    }

    /**
     * 获取Project的ID
     */
    public long getProjectId(String strPrjURL) {
        List<DBProject> prjs = dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(strPrjURL)).build().list();
        // -1 means no project has this URL; if several rows share the URL, the first one listed
        // wins.
        return prjs != null && prjs.size() > 0 ? prjs.get(0)._id : -1L;
    }

    /**
     * 存储project信息
     *
     * @return 插入Project的ID
     */
    public long saveProject(DataItemProject dataItemProject) {
        if (dataItemProject == null) {
            // A null item saves nothing and returns the same -1 that means not found.
            return -1L;
        }
        DBProject dbProject = new DBProject();
        dbProject.url = dataItemProject.strPrjURL;
        dbProject.export_url = dataItemProject.strPrjExportURL;
        dbProject.clip_count = dataItemProject.iPrjClipCount;
        dbProject.duration = dataItemProject.iPrjDuration;
        dbProject.thumbnail = dataItemProject.strPrjThumbnail;
        dbProject.coverURL = dataItemProject.strCoverURL;
        dbProject.version = dataItemProject.strPrjVersion;
        dbProject.create_time = dataItemProject.strCreateTime;
        dbProject.modify_time = dataItemProject.strModifyTime;
        dbProject.is_deleted = dataItemProject.iIsDeleted;
        dbProject.is_modified = dataItemProject.iIsModified;
        dbProject.streamWidth = dataItemProject.streamWidth;
        dbProject.streamHeight = dataItemProject.streamHeight;
        dbProject.effectID = dataItemProject.usedEffectTempId;
        dbProject.editCode = dataItemProject.editStatus;
        dbProject.cameraCode = dataItemProject.iCameraCode;
        dbProject.extras = dataItemProject.strExtra;
        dbProject.duration_limit = dataItemProject.nDurationLimit;
        dbProject.theme_type = dataItemProject.prjThemeType;
        dbProject.title = dataItemProject.strPrjTitle;
        dbProject.todoCode = dataItemProject.todoCode;
        dbProject.entrance = dataItemProject.entrance;
        dbProject.video_template_info = dataItemProject.videoTemplateInfo;
        dbProject.video_desc = dataItemProject.strVideoDesc;
        dbProject.activityData = dataItemProject.strActivityData;
        // With _id -1, the key keeps DBProject's default. Any other id makes insertOrReplace
        // overwrite that row; for example, _id 12 replaces row 12.
        if (dataItemProject._id != -1L) {
            dbProject._id = dataItemProject._id;
        }
        // Writing the returned row id back into the item makes a second save of that item replace
        // the row instead of adding a new one.
        dataItemProject._id = dbProjectDao.insertOrReplace(dbProject);
        return dataItemProject._id;
    }

    /**
     * 获取工程的流宽\高信息
     */
    public VeMSize getProjectSize(String strPrjURL) {
        VeMSize size = new VeMSize();
        // An empty or null URL skips the query; it, and a URL with no matching row, both return
        // the size as VeMSize's constructor leaves it.
        if(!TextUtils.isEmpty(strPrjURL)) {
            List<DBProject> prjs = dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(strPrjURL)).build().list();
            if(prjs != null && prjs.size() > 0) {
                size.width = prjs.get(0).streamWidth;
                size.height = prjs.get(0).streamHeight;
            }
        }
        return size;
    }

}
