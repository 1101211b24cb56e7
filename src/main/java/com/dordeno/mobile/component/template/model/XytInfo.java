/*
 * Plain data holder for one template row. It has public annotated fields, a constructor that takes
 * all nineteen column values in field order, a no-arg constructor, and a getter and setter for
 * each field, none with logic. Beyond the values TemplateInfo carries, with ttid here as ttidLong
 * and the subPasterId list here as text, it records id, xytZipttId, ttidHexStr, filePath,
 * fileName, fromType and createTime. Because the setters are plain, the code that fills the object
 * must keep ttidLong and ttidHexStr in step and keep fromType within FromType's values.
 */
package com.dordeno.mobile.component.template.model;

import androidx.annotation.Keep;

import com.elnerex.annotation.ConfigAnnotation;

/**
 * One installed .xyt template, a row of table xyt_info_v2 (see XytInfoDao). ttidLong is the
 * template id and ttidHexStr the same id as 0x hex text; fromType is a FromType value; extraInfo
 * and subPasterId are JSON text. Each label is the row's column name.
 */
@ConfigAnnotation(key = "xyt_info_v2")
@Keep
public class XytInfo {
    /**
     * The only boxed field, so it alone can hold null.
     */
    @ConfigAnnotation(label = "id", hidden = true)
    public Long id;
    /**
     * The field name and the column label differ: the column is xytZipId.
     */
    @ConfigAnnotation(label = "xytZipId")
    public String xytZipttId;
    @ConfigAnnotation(label = "ttidLong")
    public long ttidLong;
    @ConfigAnnotation(label = "ttidHexStr")
    public String ttidHexStr;
    @ConfigAnnotation(label = "templateType")
    public int templateType;
    @ConfigAnnotation(label = "filePath")
    public String filePath;
    @ConfigAnnotation(label = "fileName")
    public String fileName;
    @ConfigAnnotation(label = "extraInfo")
    public String extraInfo;
    @ConfigAnnotation(label = "title")
    public String title;
    /**
     * 0 for a file on storage (FromType.SDCard), 1 for the app's assets (FromType.Local).
     */
    @ConfigAnnotation(label = "fromType")
    public int fromType;
    @ConfigAnnotation(label = "catagoryID")
    public int catagoryID;
    @ConfigAnnotation(label = "version")
    public int version;
    @ConfigAnnotation(label = "layoutFlag")
    public int layoutFlag;
    @ConfigAnnotation(label = "streamWidth")
    public int streamWidth;
    @ConfigAnnotation(label = "streamHeight")
    public int streamHeight;
    @ConfigAnnotation(label = "createTime")
    public long createTime;
    /**
     * TemplateInfo holds the sub sticker ids as a List<Long>; this row keeps them as JSON text, so
     * reading them needs a parse.
     */
    @ConfigAnnotation(label = "subPasterId")
    public String subPasterId;
    @ConfigAnnotation(label = "needDownload")
    public boolean needDownload;
    @ConfigAnnotation(label = "configureCount")
    public int configureCount;

    /**
     * Arguments follow the field order. Many neighbouring parameters share a type, such as
     * streamWidth and streamHeight, so a swapped pair still compiles and is stored unchecked.
     */
    public XytInfo(Long id, String xytZipttId, long ttidLong, String ttidHexStr, int templateType, String filePath, String fileName, String extraInfo, String title, int fromType, int catagoryID, int version, int layoutFlag, int streamWidth, int streamHeight, long createTime, String subPasterId, boolean needDownload, int configureCount) {
        this.id = id;
        this.xytZipttId = xytZipttId;
        this.ttidLong = ttidLong;
        this.ttidHexStr = ttidHexStr;
        this.templateType = templateType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.extraInfo = extraInfo;
        this.title = title;
        this.fromType = fromType;
        this.catagoryID = catagoryID;
        this.version = version;
        this.layoutFlag = layoutFlag;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.createTime = createTime;
        this.subPasterId = subPasterId;
        this.needDownload = needDownload;
        this.configureCount = configureCount;
    }

    /**
     * Leaves id and every String null, the other numbers 0 and needDownload false.
     */
    public XytInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getXytZipttId() {
        return xytZipttId;
    }

    public void setXytZipttId(String xytZipttId) {
        this.xytZipttId = xytZipttId;
    }

    public long getTtidLong() {
        return ttidLong;
    }

    /**
     * Does not update ttidHexStr, so set both together.
     */
    public void setTtidLong(long ttidLong) {
        this.ttidLong = ttidLong;
    }

    public String getTtidHexStr() {
        return ttidHexStr;
    }

    public void setTtidHexStr(String ttidHexStr) {
        this.ttidHexStr = ttidHexStr;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Any int is accepted; values other than FromType's 0 and 1 are stored as given.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCatagoryID() {
        return catagoryID;
    }

    public void setCatagoryID(int catagoryID) {
        this.catagoryID = catagoryID;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLayoutFlag() {
        return layoutFlag;
    }

    public void setLayoutFlag(int layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public void setStreamWidth(int streamWidth) {
        this.streamWidth = streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public void setStreamHeight(int streamHeight) {
        this.streamHeight = streamHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSubPasterId() {
        return subPasterId;
    }

    public void setSubPasterId(String subPasterId) {
        this.subPasterId = subPasterId;
    }

    /**
     * The boolean getter is named getNeedDownload, not isNeedDownload, and callers must use this
     * name.
     */
    public boolean getNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public int getConfigureCount() {
        return configureCount;
    }

    /**
     * Like every setter here, it stores the value without checks and touches no other field.
     */
    public void setConfigureCount(int configureCount) {
        this.configureCount = configureCount;
    }
}
