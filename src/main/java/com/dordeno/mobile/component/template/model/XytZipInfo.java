/*
 * Plain record for one stored template entry: numeric and hex IDs, a directory path and a main
 * path, display and layout values, and download state. Every field is public and also has a getter
 * and a setter. DaoSession registers this class with XytZipInfoDao for storage. Many fields match
 * XytInfo columns, while hasThumbnailInXyt, dirPath and mainXytPath appear only here.
 */
package com.dordeno.mobile.component.template.model;

import androidx.annotation.Keep;

import com.elnerex.annotation.ConfigAnnotation;

/**
 * The class-level ConfigAnnotation key is xyt_zip, and each field's label repeats its own name.
 */
@ConfigAnnotation(key = "xyt_zip")
@Keep
public class XytZipInfo {

    /**
     * Boxed Long, unlike the other numeric fields, so it can be null; it is the only label marked
     * hidden.
     */
    @ConfigAnnotation(label = "id", hidden = true)
    public Long id;

    /**
     * ttidLong and ttidHexStr are kept side by side. TemplateUtils.toHexId and parseHexId convert
     * between the two forms, but this class does not tie one to the other.
     */
    @ConfigAnnotation(label = "ttidLong")
    public long ttidLong;

    @ConfigAnnotation(label = "ttidHexStr")
    public String ttidHexStr;

    @ConfigAnnotation(label = "templateType")
    public int templateType;

    /**
     * The boolean getters use the get prefix rather than is: getHasThumbnailInXyt and
     * getNeedDownload.
     */
    @ConfigAnnotation(label = "hasThumbnailInXyt")
    public boolean hasThumbnailInXyt;

    @ConfigAnnotation(label = "dirPath")
    public String dirPath;

    @ConfigAnnotation(label = "mainXytPath")
    public String mainXytPath;

    @ConfigAnnotation(label = "extraInfo")
    public String extraInfo;

    @ConfigAnnotation(label = "title")
    public String title;

    @ConfigAnnotation(label = "catagoryID")
    public int catagoryID;

    @ConfigAnnotation(label = "version")
    public int version;

    @ConfigAnnotation(label = "layoutFlag")
    public int layoutFlag;

    @ConfigAnnotation(label = "subPasterId")
    public String subPasterId;

    @ConfigAnnotation(label = "streamWidth")
    public int streamWidth;

    @ConfigAnnotation(label = "streamHeight")
    public int streamHeight;

    @ConfigAnnotation(label = "needDownload")
    public boolean needDownload;

    @ConfigAnnotation(label = "configureCount")
    public int configureCount;

    @ConfigAnnotation(label = "createTime")
    public long createTime;

    /**
     * Parameters follow field declaration order, id first and createTime last. Most are int, long
     * or String, so swapped arguments of the same type still compile, and callers must match this
     * order exactly.
     */
    public XytZipInfo(Long id, long ttidLong, String ttidHexStr, int templateType, boolean hasThumbnailInXyt,
                      String dirPath, String mainXytPath, String extraInfo, String title, int catagoryID, int version,
                      int layoutFlag, String subPasterId, int streamWidth, int streamHeight, boolean needDownload, int configureCount, long createTime) {
        this.id = id;
        this.ttidLong = ttidLong;
        this.ttidHexStr = ttidHexStr;
        this.templateType = templateType;
        this.hasThumbnailInXyt = hasThumbnailInXyt;
        this.dirPath = dirPath;
        this.mainXytPath = mainXytPath;
        this.extraInfo = extraInfo;
        this.title = title;
        this.catagoryID = catagoryID;
        this.version = version;
        this.layoutFlag = layoutFlag;
        this.subPasterId = subPasterId;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.needDownload = needDownload;
        this.configureCount = configureCount;
        this.createTime = createTime;
    }

    /**
     * Leaves every field at its Java default: null for id and the Strings, 0 for the numbers,
     * false for the booleans.
     */
    public XytZipInfo() {
    }

    /**
     * The id getter and setter pass the boxed value through, so getId can return null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTtidLong() {
        return ttidLong;
    }

    public void setTtidLong(long ttidLong) {
        this.ttidLong = ttidLong;
    }

    public String getTtidHexStr() {
        return ttidHexStr;
    }

    public void setTtidHexStr(String ttidHexStr) {
        this.ttidHexStr = ttidHexStr;
    }

    public boolean getHasThumbnailInXyt() {
        return hasThumbnailInXyt;
    }

    public void setHasThumbnailInXyt(boolean hasThumbnailInXyt) {
        this.hasThumbnailInXyt = hasThumbnailInXyt;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getMainXytPath() {
        return mainXytPath;
    }

    public void setMainXytPath(String mainXytPath) {
        this.mainXytPath = mainXytPath;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Returns the primitive, so a value never set reads false.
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

    public void setConfigureCount(int configureCount) {
        this.configureCount = configureCount;
    }

    public String getSubPasterId() {
        return subPasterId;
    }

    public void setSubPasterId(String subPasterId) {
        this.subPasterId = subPasterId;
    }
}
