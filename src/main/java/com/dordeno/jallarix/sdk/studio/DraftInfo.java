package com.dordeno.jallarix.sdk.studio;

/**
 * One saved project as listed among the drafts; the same values as the project table row.
 */
public class DraftInfo {
    public long _id = -1;
    public String strPrjURL;
    public String strPrjExportURL;
    public int iPrjClipCount;
    /** Duration in milliseconds. */
    public long iPrjDuration;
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
    public String strEntrance;
    /** A ThemeType code. */
    public int prjThemeType;
}
