/*
 * Reads and writes project rows (DBProject) through greenDAO and converts them into the editor's
 * DataItemProject and the studio's DraftInfo objects. Lookups by url or id take the first matching
 * row and fall back to -1, null, "unknow" or an unfilled size when none matches. The list queries
 * skip projects whose file at url no longer exists on disk, so a row can outlive its file without
 * being listed. projectUpdate writes whole rows, while updatePrjEntrance and updatePrjTodo change
 * one column of an existing row and do nothing for an unknown id.
 */
package com.dordeno.jallarix.sdk.database.impl;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.database.model.DBProject;
import com.dordeno.jallarix.sdk.database.model.DBProjectDao;
import com.dordeno.jallarix.sdk.database.model.DaoSession;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.studio.DraftInfo;
import com.dordeno.jallarix.sdk.studio.DraftInfoMgr;
import com.dordeno.jallarix.sdk.template.ThemeType;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.mobile.component.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class ProjectDaoImpl {

    private DBProjectDao dbProjectDao;

    public ProjectDaoImpl(DaoSession daoSession) {
        dbProjectDao = daoSession.getDBProjectDao();
    }

    /**
     * Removes only the project row by primary key; link rows in the clip reference table are not
     * touched here.
     */
    public void deleteProject(long prjId) {
        dbProjectDao.deleteByKey(prjId);
    }

    /**
     * Returns the _id of the first row whose url matches exactly, or -1 if none; if a url is
     * stored twice, whichever row the query lists first wins.
     */
    public long getProjectID(String prjUrl) {
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(prjUrl)).build().list();
        long projectID = -1;
        if (cursorProject != null && cursorProject.size() > 0) {
            projectID = cursorProject.get(0)._id;
        }
        return projectID;
    }

    public String getProjectUrlById(long id) {
        String projectUrl = null;
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties._id.eq(id)).build().list();

        if (cursorProject != null && cursorProject.size() > 0) {
            projectUrl = cursorProject.get(0).url;
        }

        return projectUrl;
    }

    public String getCoverByProjectUrl(String srcProject) {
        String projectCover = null;
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(srcProject)).build().list();
        if (cursorProject != null && cursorProject.size() > 0) {
            projectCover = cursorProject.get(0).coverURL;
        }
        return projectCover;
    }

    /**
     * Returns non-deleted projects, highest _id first, as DataItemProject; rows whose project file
     * is missing are skipped before the remaining fields are copied.
     */
    public ArrayList<DataItemProject> projectQueryList() {
        ArrayList<DataItemProject> itemProjectList = new ArrayList<>();
        List<DBProject> cursorProjectList =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Is_deleted.eq(0))
                        .orderDesc(DBProjectDao.Properties._id).build().list();

        if (cursorProjectList == null) {
            return itemProjectList;
        }

        DataItemProject item;

        for (DBProject dbProject : cursorProjectList) {
            item = new DataItemProject();
            item._id = dbProject._id;
            item.strPrjURL = dbProject.url;
            if (!FileUtils.exists(item.strPrjURL)) {
                continue;
            }
            item.strPrjExportURL = dbProject.export_url;
            item.iPrjClipCount = dbProject.clip_count;
            // DataItemProject holds duration as an int, so the stored value is narrowed by the
            // cast.
            item.iPrjDuration = (int) dbProject.duration;
            item.strPrjThumbnail = dbProject.thumbnail;
            item.strCoverURL = dbProject.coverURL;
            item.strPrjVersion = dbProject.version;
            item.strCreateTime = dbProject.create_time;
            item.strModifyTime = dbProject.modify_time;
            item.iIsDeleted = dbProject.is_deleted;
            item.iIsModified = dbProject.is_modified;
            item.streamWidth = dbProject.streamWidth;
            item.streamHeight = dbProject.streamHeight;
            item.usedEffectTempId = dbProject.effectID;
            item.todoCode = dbProject.todoCode;
            item.editStatus = dbProject.editCode;
            item.iCameraCode = dbProject.cameraCode;
            item.entrance = dbProject.entrance;
            item.videoTemplateInfo = dbProject.video_template_info;
            item.nDurationLimit = dbProject.duration_limit;
            item.prjThemeType = dbProject.theme_type;
            item.strPrjTitle = dbProject.title;
            item.strVideoDesc = dbProject.video_desc;
            item.strActivityData = dbProject.activityData;
            item.strExtra = dbProject.extras;
            item.strPrjTitle = dbProject.title;
            itemProjectList.add(item);
        }

        return itemProjectList;
    }

    /**
     * Update the project database information; if the item's id is -1 then insert a new record,
     * otherwise update the specified record;
     * 更新工程数据库信息，如果item的id -1，则插入一条新的记录，否则更新指定记录
     */
    public long projectUpdate(DataItemProject item) {
        if (item == null) {
            return -1;
        }
        long retID;

        // insertOrReplace rewrites the whole row, so every column is taken from item; a field left
        // unset on item overwrites whatever was stored.
        DBProject dbProject = new DBProject();
        dbProject.url = item.strPrjURL;
        dbProject.export_url = item.strPrjExportURL;
        dbProject.clip_count = item.iPrjClipCount;
        dbProject.duration = item.iPrjDuration;
        dbProject.thumbnail = item.strPrjThumbnail;
        dbProject.coverURL = item.strCoverURL;
        dbProject.version = item.strPrjVersion;
        dbProject.create_time = item.strCreateTime;
        dbProject.modify_time = item.strModifyTime;
        dbProject.is_deleted = item.iIsDeleted;
        dbProject.is_modified = item.iIsModified;
        dbProject.streamWidth = item.streamWidth;
        dbProject.streamHeight = item.streamHeight;
        dbProject.effectID = item.usedEffectTempId;
        dbProject.editCode = item.editStatus;
        dbProject.cameraCode = item.iCameraCode;
        dbProject.extras = item.strExtra;
        dbProject.duration_limit = item.nDurationLimit;
        dbProject.theme_type = item.prjThemeType;
        dbProject.title = item.strPrjTitle;
        dbProject.todoCode = item.todoCode;
        dbProject.entrance = item.entrance;
        dbProject.video_template_info = item.videoTemplateInfo;
        dbProject.video_desc = item.strVideoDesc;
        dbProject.activityData = item.strActivityData;

        // Only a real id is copied. With -1 the entity keeps its default key, so insertOrReplace
        // adds a row. The returned row id is written back into item, so a second call with the
        // same item replaces that row instead of adding another.
        if (item._id != -1) {
            dbProject._id = item._id;
        }
        retID = dbProjectDao.insertOrReplace(dbProject);
        item._id = retID;
        return retID;
    }

    /**
     * Returns the VeMSize as constructed, without width or height from the database, when the url
     * is null, empty or matches no row; otherwise it returns the stream size of the first match.
     */
    public VeMSize getStreamSize(String mPrjUrl) {
        VeMSize streamSize = new VeMSize();

        if (!TextUtils.isEmpty(mPrjUrl)) {
            List<DBProject> cursorProject =
                    dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(mPrjUrl)).build().list();
            if (cursorProject != null && cursorProject.size() > 0) {
                streamSize.width = cursorProject.get(0).streamWidth;
                streamSize.height = cursorProject.get(0).streamHeight;
            }
        }

        return streamSize;
    }

    /**
     * Walks non-deleted projects from the latest modify_time down and returns the url of the first
     * one that is not theme_type 1, has an existing export file, is not flagged is_modified 1, and
     * was modified within the last day; otherwise "". Sorting the text column follows time order
     * because the format runs from year down to second.
     */
    public String getUnExportProjectUrl() {
        List<DBProject> cursorProjects =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Is_deleted.eq(0))
                        .orderDesc(DBProjectDao.Properties.Modify_time).build().list();

        if (cursorProjects == null) {
            return "";
        }
        String currentTime;
        Date dateCur;

        Calendar calendar = Calendar.getInstance();
        // The cutoff is this moment one calendar day back: a project modified 3 hours ago passes,
        // one modified 30 hours ago does not.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        dateCur = calendar.getTime();

        for (DBProject dbProject : cursorProjects) {
            if (dbProject.theme_type == 1) {
                continue;
            }

            boolean needContinue =
                    TextUtils.isEmpty(dbProject.export_url) || !FileUtils.exists(dbProject.export_url)
                            || dbProject.is_modified == 1;

            if (needContinue) {
                continue;
            }
            try {
                // A modify_time that is null or not in "yyyy-MM-dd HH:mm:ss" makes parse throw,
                // and the catch skips that row.
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = simpleDateFormat.parse(dbProject.modify_time);
                if (date.after(dateCur)) {
                    currentTime = dbProject.url;
                    return currentTime;
                }
            } catch (Exception e) {
                continue;
            }

        }

        return "";
    }

    public void updatePrjEntrance(long prjIdx, String prjEntrance) {
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties._id.eq(prjIdx)).build().list();

        if (cursorProject != null && cursorProject.size() > 0) {
            DBProject dbProject = cursorProject.get(0);
            dbProject.entrance = prjEntrance;
            dbProjectDao.update(dbProject);
        }
    }

    public String getPrjEntrance(long prjIdx) {
        String entranceItem = "";
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties._id.eq(prjIdx)).build().list();

        if (cursorProject != null && cursorProject.size() > 0) {
            entranceItem = cursorProject.get(0).entrance;
        }
        // A missing row and an empty stored entrance both give the literal "unknow".
        if (TextUtils.isEmpty(entranceItem)) {
            return "unknow";
        }
        return entranceItem;
    }

    public int getPrjTodo(long prjIdx) {
        // -1 is returned when no row has this id.
        int todoCode = -1;
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties._id.eq(prjIdx)).build().list();

        if (cursorProject != null && cursorProject.size() > 0) {
            todoCode = cursorProject.get(0).todoCode;
        }
        return todoCode;
    }

    public void updatePrjTodo(long prjIdx, int todoCode) {
        List<DBProject> cursorProject =
                dbProjectDao.queryBuilder().where(DBProjectDao.Properties._id.eq(prjIdx)).build().list();

        if (cursorProject != null && cursorProject.size() > 0) {
            DBProject dbProject = cursorProject.get(0);
            dbProject.todoCode = todoCode;
            dbProjectDao.update(dbProject);
        }
    }

    /**
     * Returns every row with this url, possibly none, without the file check or mapping that the
     * other queries apply.
     */
    public List<DBProject> getDBProjectSmalls(String url) {
        return dbProjectDao.queryBuilder().where(DBProjectDao.Properties.Url.eq(url))
                .build().list();
    }

    /**
     * With loadAll true there is no where clause, so deleted and zero-clip projects are included
     * too; either way rows come newest modify_time first.
     */
    public List<DraftInfo> dbDraftInfoQuery(int projectFilter, boolean loadAll) {
        QueryBuilder<DBProject> queryBuilder = dbProjectDao.queryBuilder();
        if (!loadAll) {
            queryBuilder.where(DBProjectDao.Properties.Is_deleted.eq(0),
                    DBProjectDao.Properties.Clip_count.notEq(0));
        }
        List<DBProject> cursorProjectList =
                queryBuilder.orderDesc(DBProjectDao.Properties.Modify_time).build().list();

        if (cursorProjectList == null) {
            return null;
        }

        List<DraftInfo> draftInfoList = new ArrayList<>();
        boolean isValidProject = true;
        DraftInfo item;
        for (DBProject dbProject : cursorProjectList) {
            item = getDraftInfoByCursor(dbProject);
            if (item == null || !FileUtils.exists(item.strPrjURL)) {
                continue;
            }

            // projectFilter 0 keeps every draft, 1 only those DraftInfoMgr.isExported accepts, and
            // 2 only those it rejects; any other value keeps none. Funny-theme projects are
            // dropped after this whatever the filter.
            if (projectFilter == 0) { //0: load all projects
                isValidProject = true;
            } else if (projectFilter == 1
                    && DraftInfoMgr.isExported(item)) {    //filter for exported
                isValidProject = true;
            } else if (projectFilter == 2
                    && !DraftInfoMgr.isExported(item)) {    //filter for not exported
                isValidProject = true;
            } else {
                isValidProject = false;
            }

            if (isValidProject && !ThemeType.isFunnyTheme(item.prjThemeType)) {
                draftInfoList.add(item);
            }

        }

        return draftInfoList;
    }

    private DraftInfo getDraftInfoByCursor(DBProject dbProject) {
        String projectPath = dbProject.url;
        if (!FileUtils.exists(projectPath)) {
            return null;
        }

        DraftInfo item = new DraftInfo();
        item.strPrjURL = projectPath;
        item._id = dbProject._id;
        item.strPrjExportURL = dbProject.export_url;
        item.iPrjClipCount = dbProject.clip_count;
        item.iPrjDuration = dbProject.duration;
        item.strPrjThumbnail = dbProject.thumbnail;
        item.strCoverURL = dbProject.coverURL;
        item.strPrjVersion = dbProject.version;
        item.strCreateTime = dbProject.create_time;
        item.strModifyTime = dbProject.modify_time;
        item.iIsDeleted = dbProject.is_deleted;
        item.iIsModified = dbProject.is_modified;
        item.streamWidth = dbProject.streamWidth;
        item.streamHeight = dbProject.streamHeight;
        item.usedEffectTempId = dbProject.effectID;
        item.strEntrance = dbProject.entrance;
        item.prjThemeType = dbProject.theme_type;

        return item;
    }

}
