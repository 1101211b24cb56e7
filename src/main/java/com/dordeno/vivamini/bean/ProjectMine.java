/*
 * Models one self-edited project saved on the device, combining local fields (local id, local
 * path, cached preview, upload flag) with fields returned by the backend, and can be passed
 * between components as a Parcelable or Serializable. The static helpers read and write the same
 * record through the greenDAO ProjectMineDao, fetched from GreenDaoHelper with the application
 * context on every call. The preview image is resolved from posterSrc first, then from the first
 * asset in the JSON config, and findPreviewImg caches that answer in imgPreview. writeToParcel and
 * the Parcel constructor depend on one shared field order.
 */
package com.dordeno.vivamini.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.UrlUtil;
import com.dordeno.vivamini.database.GreenDaoHelper;

import database.greendao.vivamini.ProjectMineDao;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自编辑保存的工程
 */
public class ProjectMine implements Parcelable, Serializable {

    /**
     * Fixed so that Java-serialized copies stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -4438997115490382107L;

    /**
     * 本地id
     */
    Long localId;
    /**
     * 本地路径
     */
    String localUrl;
    private String config;
    /**
     * Tracks an in-progress upload; writeToParcel and the Parcel constructor leave it out, so a
     * copy rebuilt from a Parcel starts with inUp false.
     */
    private boolean inUp ; // 是否正在上传
    /**
     * 创建时间
     */
    private String createdAt;
    /**
     * 后台模板id
     */
    private String id;
    /**
     * 后台账号id
     */
    private long intId;
    /**
     * 喜欢数量，后台返回
     */
    private String likeCount;
    private Integer playCount;
    /**
     * 后台图片链接
     */
    private String posterSrc;
    private long productId;
    /**
     * 后台prjId，本地id
     */
    private String sessionId;
    /**
     * 状态
     */
    private int status;
    private String templateId;
    private String title;
    private String uId;
    /**
     * 更新时间
     */
    private String update_at;
    /**
     * 后台视频链接
     */
    private String videoSrc;

    private int code;
    private String message;
    private long templateProductId;
    private long videoDuration;
    private boolean checked;
    /**
     * 图片预览扩展字段，为了方便显示
     */
    private String imgPreview;

    public boolean isInUp() {
        return inUp;
    }

    public void setInUp(boolean inUp) {
        this.inUp = inUp;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getIntId() {
        return intId;
    }

    public void setIntId(long intId) {
        this.intId = intId;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public String getPosterSrc() {
        return posterSrc;
    }

    public String getPosterSrcUrl() {
        // Without a poster link, the preview comes from the config JSON: the filename of the first
        // entry in its "assets" array.
        if (posterSrc == null) {
            try {
                // Any failure while parsing the config, such as malformed JSON, is caught below
                // and ends in a null result.
                JSONObject jsonObject = new JSONObject(config);
                JSONArray jsonArray = jsonObject.optJSONArray("assets");
                if (jsonArray != null) {
                    // Only index 0 is used; a missing or empty "assets" array yields null.
                    JSONObject posterObject = jsonArray.optJSONObject(0);
                    if (posterObject != null) {
                        // optString with a null fallback returns null when the entry has no
                        // "filename" key.
                        return posterObject.optString("filename", null);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
            return null;
        } else {
            // A posterSrc that names an existing local file is returned as is, while any other
            // value is passed through UrlUtil.withHttpPrefix.
            File file = new File(posterSrc);
            if(file.exists()) {
                return posterSrc;
            } else {
                return UrlUtil.withHttpPrefix(posterSrc);
            }
        }
    }

    public void setPosterSrc(String posterSrc) {
        this.posterSrc = posterSrc;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getVideoSrc() {
        // The stored value is returned through UrlUtil.withHttpPrefix on every read, while
        // setVideoSrc stores whatever it is given.
        return UrlUtil.withHttpPrefix(videoSrc);
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getTemplateProductId() {
        return templateProductId;
    }

    public void setTemplateProductId(long templateProductId) {
        this.templateProductId = templateProductId;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Sets every persisted field in one call; checked is not a parameter and keeps its default of
     * false.
     */
    public ProjectMine(final Long localId, final String localUrl, final String config, final String createdAt, final String id, final long intId, final String likeCount, final Integer playCount, final String posterSrc, final long productId, final String sessionId, final int status, final String templateId, final String title, final String uId, final String update_at, final String videoSrc, final int code, final String message, final long templateProductId, final long videoDuration, final boolean inUp, final String imgPreview) {
        this.localId = localId;
        this.localUrl = localUrl;
        this.config = config;
        this.createdAt = createdAt;
        this.id = id;
        this.intId = intId;
        this.likeCount = likeCount;
        this.playCount = playCount;
        this.posterSrc = posterSrc;
        this.productId = productId;
        this.sessionId = sessionId;
        this.status = status;
        this.templateId = templateId;
        this.title = title;
        this.uId = uId;
        this.update_at = update_at;
        this.videoSrc = videoSrc;
        this.code = code;
        this.message = message;
        this.templateProductId = templateProductId;
        this.videoDuration = videoDuration;
        this.inUp = inUp;
        this.imgPreview = imgPreview;
    }

    public ProjectMine() {
    }

    /**
     * 当前预览图，@warn 本方法需要运行在非UI线程！
     */
    public String findPreviewImg() {
        // A cached preview is returned straight away; a null result from getPosterSrcUrl is not
        // cached, so the lookup runs again on the next call.
        if(this.imgPreview != null)
            return this.imgPreview;

        // getPosterSrcUrl may parse the config and check the file system, which is why the doc
        // comment asks for a non-UI thread.
        this.imgPreview = getPosterSrcUrl();
        return this.imgPreview;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getImgPreview() {
        return imgPreview;
    }

    public void setImgPreview(String imgPreview) {
        this.imgPreview = imgPreview;
    }

    /**
     * 更新自编辑的工程
     */
    public static void update(ProjectMine pro) {
        // A null project is silently ignored instead of reaching the DAO.
        if (pro == null) {
            return;
        }

        // greenDAO updates the row whose key matches pro's key, so the project must already be
        // stored with its localId set.
        GreenDaoHelper.getInstance(AppContext.INSTANCE.getAppContext()).getDaoSession().getProjectMineDao().update(pro);
    }
    public static ProjectMine getTemplate(long templateId) {
        // Despite the parameter name, the match is on LocalId; greenDAO's unique() returns null
        // when no row matches.
        return GreenDaoHelper.getInstance(AppContext.INSTANCE.getAppContext()).getDaoSession().getProjectMineDao()
                .queryBuilder()
                .where(ProjectMineDao.Properties.LocalId.eq(templateId))
                .unique();
    }

    public static void delete(Long templateId) {
        if (templateId == null) {
            return;
        }

        // Deletes by primary key; a null id returns early.
        GreenDaoHelper.getInstance(AppContext.INSTANCE.getAppContext()).getDaoSession().getProjectMineDao().deleteByKey(templateId);
    }

    public static void deleteIds(List<Long> templateId) {
        if (templateId == null) {
            return;
        }

        // deleteByKeyInTx removes all the listed keys inside one database transaction.
        GreenDaoHelper.getInstance(AppContext.INSTANCE.getAppContext()).getDaoSession().getProjectMineDao().deleteByKeyInTx(templateId);
    }

    public static void insert(ProjectMine proj) {
        if (proj == null) {
            return;
        }
        // A project without a local path is never stored.
        if (TextUtils.isEmpty(proj.localUrl)) return;
        final ProjectMineDao dao = GreenDaoHelper.getInstance(AppContext.INSTANCE.getAppContext()).getDaoSession().getProjectMineDao();
        // Duplicates are detected by videoSrc only; when videoSrc is null the lookup is skipped
        // and the project is always inserted.
        final ProjectMine projExist = proj.videoSrc != null ?
                dao
                        .queryBuilder()
                        .where(ProjectMineDao.Properties.VideoSrc.eq(proj.videoSrc))
                        .unique()
                : null;

        // An existing row with the same videoSrc is left untouched, and the new object is dropped
        // without updating it.
        if (projExist == null) {
            dao.insert(proj);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed localId and playCount so that null survives the round
        // trip, unlike writeLong or writeInt.
        dest.writeValue(this.localId);
        dest.writeString(this.localUrl);
        dest.writeString(this.config);
        dest.writeString(this.createdAt);
        dest.writeString(this.id);
        dest.writeLong(this.intId);
        dest.writeString(this.likeCount);
        dest.writeValue(this.playCount);
        dest.writeString(this.posterSrc);
        dest.writeLong(this.productId);
        dest.writeString(this.sessionId);
        dest.writeInt(this.status);
        dest.writeString(this.templateId);
        dest.writeString(this.title);
        dest.writeString(this.uId);
        dest.writeString(this.update_at);
        dest.writeString(this.videoSrc);
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeLong(this.templateProductId);
        dest.writeLong(this.videoDuration);
        // Parcel has no boolean writer here, so checked is stored as one byte, read back as true
        // for any non-zero value.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgPreview);

    }

    /**
     * Returns the same flag as isInUp.
     */
    public boolean getInUp(){
        return inUp;
    }

    protected ProjectMine(Parcel in) {
        // Reads must follow exactly the order used in writeToParcel; moving or dropping one line
        // shifts every later field.
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.localUrl = in.readString();
        this.config = in.readString();
        this.createdAt = in.readString();
        this.id = in.readString();
        this.intId = in.readLong();
        this.likeCount = in.readString();
        this.playCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.posterSrc = in.readString();
        this.productId = in.readLong();
        this.sessionId = in.readString();
        this.status = in.readInt();
        this.templateId = in.readString();
        this.title = in.readString();
        this.uId = in.readString();
        this.update_at = in.readString();
        this.videoSrc = in.readString();
        this.code = in.readInt();
        this.message = in.readString();
        this.templateProductId = in.readLong();
        this.videoDuration = in.readLong();
        this.checked = in.readByte() != 0;
        this.imgPreview = in.readString();
    }

    /**
     * Lets Android rebuild ProjectMine instances and arrays from a Parcel.
     */
    public static final Creator<ProjectMine> CREATOR = new Creator<ProjectMine>() {
        @Override
        public ProjectMine createFromParcel(Parcel source) {
            return new ProjectMine(source);
        }

        @Override
        public ProjectMine[] newArray(int size) {
            return new ProjectMine[size];
        }
    };
}
