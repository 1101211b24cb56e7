/*
 * Static helpers that pass clip records through the clip DAO from VeSdkDBFactory. Inserting a clip
 * also adds a reference under the pending-project id. If adding that reference throws, the row
 * just inserted is deleted and the error is rethrown as a RuntimeException, so the insert is
 * rolled back.
 */
package com.dordeno.jallarix.sdk.db;

import com.dordeno.jallarix.sdk.database.VeSdkDBFactory;
import com.dordeno.jallarix.sdk.model.editor.DataItemClip;

public class ClipDBUtil {

    public static void clipInsert (DataItemClip dataClip) {
        if (dataClip == null)
            return;
        long nClipID = VeSdkDBFactory.getInstance().getClipDaoImpl().clipInsert(dataClip);
        // A negative id means the insert failed, so no reference is recorded and the call returns
        // quietly.
        if (nClipID >= 0) {
            try {
                // 2147483647 代表挂起（尚未保存到工程）的素材
                ClipRefDBUtil.updateClipReference(2147483647L, nClipID, true);
            }catch (Exception e) {
                // Removes the new row before rethrowing, so a failed reference update leaves no
                // clip row behind.
                delClipDBInfo(nClipID);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 通过文件路径 查找Clip数据ID
     * @param strClipPath
     * @return
     */
    public static long getClipID(String strClipPath) {
        return VeSdkDBFactory.getInstance().getClipDaoImpl().getClipID(strClipPath);
    }

    /**
     * 通过ClipID 查找数据库中的URL
     * @param nClipID
     * @return
     */
    public static String getClipURL(long nClipID) {
        return VeSdkDBFactory.getInstance().getClipDaoImpl().getClipURL(nClipID);
    }

    public static void delClipDBInfo (long nClipID) {
        VeSdkDBFactory.getInstance().getClipDaoImpl().delClipDBInfo(nClipID);

    }
}
