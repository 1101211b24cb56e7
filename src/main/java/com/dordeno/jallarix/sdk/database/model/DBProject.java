/*
 * Plain record for one DBPROJECT row, filled and read by DBProjectDao; its field order matches the
 * column positions there.
 */
package com.dordeno.jallarix.sdk.database.model;

import androidx.annotation.Keep;

/**
 * One saved editor project. _id null lets the database assign the key on insert; modify_time is
 * "yyyy-MM-dd HH:mm:ss".
 */
@Keep
public class DBProject {

    /**
     * Object type, so it can be null before insert; the primitive fields below can't be null and
     * default to 0.
     */
    public Long _id;
    public String url;
    public String export_url;
    public int clip_count;
    public long duration;
    public String thumbnail;
    public String coverURL;
    public String version;
    public String create_time;
    public String modify_time;
    public int is_deleted;
    public int is_modified;
    public int streamWidth;
    public int streamHeight;
    public long effectID;
    public int todoCode;
    public int editCode;
    public int cameraCode;
    public String entrance;
    public String video_template_info;
    public int duration_limit;
    public int theme_type;
    public String title;
    public String video_desc;
    public String activityData;
    public String extras;

    public DBProject() {
    }
}
