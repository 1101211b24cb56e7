package com.dordeno.vivamini.editor.storage;

import com.dordeno.mobile.component.utils.m;

/**
 * Desc 编辑模块内部文件存储管理文件夹
 */
public class EditorFileManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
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
            mIniPath = m.a().a(SDCARD_INI_PATH_END);
            m.f(mIniPath);
        }
        return mIniPath;
    }

    public String getInnerPath(String path) {
        // Called so the ini path is resolved and cached on first use; its result is discarded.
        getIniPath();
        String innerPath = m.a().a(path);
        return innerPath;
    }
}
