/*
 * Reports how large a preferences XML file is on disk, in whole kilobytes.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

import java.io.File;

class SharedPrefFiles {

    /**
     * 获取指定文件大小
     *
     * @param fileName 不包含包路径以及文件后缀
     * @return 单位为KB，文件不存在为-1，出错为-2
     */
    static long getFileSize(Context context, String fileName) {
        long fileSize = -1;
        try {
            // The path is built by hand as the app data directory, then "/shared_prefs/", the name
            // and ".xml".
            String filePathName = context.getFilesDir().getParent() + "/shared_prefs/" + fileName + ".xml";
            File file = new File(filePathName);
            if (file.exists()) {
                // Integer division rounds down, so 2500 bytes gives 2, and any file under 1024
                // bytes gives 0.
                fileSize = file.length() / 1024;
            }
        } catch (Exception e) {
            fileSize = -2;
        }
        return fileSize;
    }
}
