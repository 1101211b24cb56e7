/*
 * Resolves file paths inside the app's private files folder through a single lazily created
 * instance. Each call to getInnerPath first makes sure an "ini/" subfolder exists, creating it and
 * caching its path on the first call only. It then returns the files folder joined with the given
 * relative path.
 */
package com.dordeno.vivamini.editor.storage;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.component.utils.FileUtils;

import java.io.File;

/**
 * Desc 编辑模块内部文件存储管理文件夹
 */
public class EditorFileManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static EditorFileManager instance;

    private String mIniPath;

    private static final String SDCARD_INI_PATH_END = "ini/";

    private EditorFileManager() {

    }

    public static EditorFileManager getInstance() {
        if (null == instance) {
            synchronized (EditorFileManager.class) {
                if (null == instance) {
                    instance = new EditorFileManager();
                }
            }
        }
        return instance;
    }

    private String getIniPath() {
        if (mIniPath == null) {
            mIniPath = innerRoot() + SDCARD_INI_PATH_END;
            FileUtils.createDirectory(mIniPath);
        }
        return mIniPath;
    }

    /**
     * The result is under the files folder itself, not under "ini/"; getIniPath is called only for
     * its folder-creating side effect.
     */
    public String getInnerPath(String path) {
        getIniPath();
        return innerRoot() + path;
    }

    /** The app's private files folder, ending with a separator. */
    private static String innerRoot() {
        return AppContext.getApplication().getFilesDir().getAbsolutePath() + File.separator;
    }
}
