package com.dordeno.jallarix.sdk.database.model;

import androidx.annotation.Keep;

/**
 * Pairs one project id with one clip id. A prj_id of Integer.MAX_VALUE marks a clip added to the
 * editor but not yet saved into a project.
 */
@Keep
public class DBClipRef {

    public Long _id;
    public long prj_id;
    public long clip_id;

    public DBClipRef() {
    }
}
