/*
 * Static wrappers that pass each call straight to the clip-reference DAO from VeSdkDBFactory, with
 * no checks or extra logic. References are counted per project and clip id, and the pending id
 * 2147483647 holds clips added to an edit but not yet saved. ClipDBUtil.clipInsert registers new
 * clips under that id.
 */
package com.dordeno.jallarix.sdk.db;

import com.dordeno.jallarix.sdk.database.VeSdkDBFactory;

import java.util.ArrayList;

public class ClipRefDBUtil {
    public static int getClipRefCount(long nClipID){
        return VeSdkDBFactory.getInstance().getClipRefDaoImpl().getClipRefCount(nClipID);
    }

    public static ArrayList<Long> getClipListOfProject(long nClipID){
        return VeSdkDBFactory.getInstance().getClipRefDaoImpl().getClipListOfProject(nClipID);
    }

    /**
     *
     * @param nPrjID  工程ID 为2147483647时 代表挂起的素材（新添加到编辑内，但是还没保存）
     * @param nClipID
     * @param bAdd  true :添加引用计数  false :减少引用计数
     */
    public static void updateClipReference(long nPrjID, long nClipID, boolean bAdd) {
        // Callers pass ids from ClipDBUtil; the direction of the count change comes only from
        // bAdd.
        VeSdkDBFactory.getInstance().getClipRefDaoImpl().updateClipReference(nPrjID, nClipID, bAdd);
    }

    //清空数据库中的数据ID nID
    public static void delClipRefDBInfo (long nID) {
        VeSdkDBFactory.getInstance().getClipRefDaoImpl().delClipRefDBInfo(nID);
    }
    /**
     * 更新工程的挂起素材
     * @param nProjectID
     */
    public static void updatePendingProject(long nProjectID) {
        // Passes only the project id; the DAO decides how pending references are attached to it.
        VeSdkDBFactory.getInstance().getClipRefDaoImpl().updatePendingProject(nProjectID);
    }


}
