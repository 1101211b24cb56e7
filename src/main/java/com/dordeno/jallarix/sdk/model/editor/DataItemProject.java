package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.template.ThemeType;

/**
 * One editor project as stored in the project table. _id -1 means not stored yet; times are
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DataItemProject {
    public long _id = -1;
    public String strPrjURL;
    public String strPrjExportURL;
    public int iPrjClipCount;
    /** Duration in milliseconds. */
    public int iPrjDuration;
    public String strPrjThumbnail;
    public String strCoverURL;
    public String strPrjVersion;
    public String strCreateTime;
    public String strModifyTime;
    public int iIsDeleted;
    public int iIsModified;
    public int streamWidth;
    public int streamHeight;
    public long usedEffectTempId;
    public int todoCode;
    public int editStatus;
    public int iCameraCode;
    public String entrance;
    public String videoTemplateInfo;
    public int nDurationLimit;
    /** A ThemeType code. */
    public int prjThemeType;
    public String strPrjTitle;
    public String strVideoDesc;
    public String strActivityData;
    public String strExtra;

    /**
     * A project made from a story theme is a music-video (MV) project.
     */
    public boolean isMVPrj() {
        return ThemeType.isStoryTheme(prjThemeType);
    }
}
