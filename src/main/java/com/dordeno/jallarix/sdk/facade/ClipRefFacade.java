/*
 * Static wrappers that pass each clip-link call unchanged to the ClipRefRepository held by the
 * DatabaseManager singleton, so callers need no session or repository of their own.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.jallarix.sdk.database.DatabaseManager;

import java.util.ArrayList;

public class ClipRefFacade {

    /**
     * 统计clip引用计数
     */
    public static int countClipRefs(long clipID) {
        return DatabaseManager.getInstance().getClipRefRepository().countClipRefs(clipID);
    }

    /**
     * 获取clip id列表
     */
    public static ArrayList<Long> getClipIds(long prjID) {
        return DatabaseManager.getInstance().getClipRefRepository().getClipIds(prjID);
    }

    /**
     * 设置clip reference
     *
     * @param new_ref true时新增引用，否则删除引用
     */
    public static void setClipRef(long prj_id, long clip_id, boolean new_ref) {
        // When new_ref is false, -1 for either id widens the delete to every link of the other id.
        // When new_ref is true, a link is inserted even if an identical one already exists.
        DatabaseManager.getInstance().getClipRefRepository().setClipRef(prj_id,clip_id,new_ref);
    }

    /**
     * 移动引用关系
     */
    public static void moveClipRefs(long salve_id) {
        DatabaseManager.getInstance().getClipRefRepository().moveClipRefs(salve_id);
    }
}
