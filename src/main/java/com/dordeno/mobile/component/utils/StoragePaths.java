/*
 * Builds directory paths for app-internal, app-specific external and shared external storage, each
 * ending in a separator so that callers only append a file name. init must run first: it records
 * the internal and external app directories and the app folder name. The shared-storage roots are
 * computed on first request and cached. ensureNoMedia is static and separate: it creates a
 * directory and puts a .nomedia marker file in it.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {
    private Context appContext;

    private String filesDirPath;
    private String cacheDirPath;
    private String externalFilesDirPath;
    private String externalCacheDirPath;
    private String storageRootPath;
    private String dcimRootPath;
    private String appDirName;

    private String appRootPath;
    private String appDcimPath;
    private String cameraPath;

    private StoragePaths() {}

    /**
     * volatile makes other threads see a fully built instance once the double-checked lock below
     * has published it.
     */
    private static volatile StoragePaths instance;
    public static StoragePaths getInstance() {
        if (instance == null) {
            synchronized (StoragePaths.class) {
                if (instance == null) {
                    instance = new StoragePaths();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appDirName) {
        appContext = context.getApplicationContext();

        filesDirPath = context.getFilesDir().getAbsolutePath();
        // The separator is added so that, for example, getFilesPath("a.txt") yields
        // ".../files/a.txt" without a doubled or missing slash.
        if (!filesDirPath.endsWith(File.separator)) {
            filesDirPath = filesDirPath + File.separator;
        }
        cacheDirPath = context.getCacheDir().getAbsolutePath();
        if (!cacheDirPath.endsWith(File.separator)) {
            cacheDirPath = cacheDirPath + File.separator;
        }
        // Returns null when external storage is unavailable; the path then stays null.
        File externalFilesDirFile = context.getExternalFilesDir(null);
        if (externalFilesDirFile != null) {
            externalFilesDirPath = externalFilesDirFile.getAbsolutePath();
            if (!externalFilesDirPath.endsWith(File.separator)) {
                externalFilesDirPath = externalFilesDirPath + File.separator;
            }
        }
        File externalCacheDirFile = context.getExternalCacheDir();
        if (externalCacheDirFile != null) {
            externalCacheDirPath = externalCacheDirFile.getAbsolutePath();
            if (!externalCacheDirPath.endsWith(File.separator)) {
                externalCacheDirPath = externalCacheDirPath + File.separator;
            }
        }
        this.appDirName = appDirName;
        // A null or empty name falls back to the package name, so a package "p" gives the folder
        // "p/".
        if (TextUtils.isEmpty(appDirName)) {
            this.appDirName = context.getPackageName() + File.separator;
        }
        // Caller-supplied names are normalised too, so "MyApp" becomes "MyApp/".
        if (!this.appDirName.endsWith(File.separator)) {
            this.appDirName = this.appDirName + File.separator;
        }
    }

    ///< file path
    private String getFilesDir() {
        return filesDirPath;
    }
    private String getCacheDir() {
        return cacheDirPath;
    }

    public String getStorageRoot() {
        if (storageRootPath == null) {
            // Read once and cached, so later calls keep the first value.
            storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return storageRootPath;
    }

    ///< app root path
    private String getAppRoot() {
        if (appRootPath == null) {
            // Combines root and folder, e.g. "/storage/emulated/0/" + "MyApp/" gives
            // "/storage/emulated/0/MyApp/"; before init, appDirName is null and Java concatenates
            // the text "null".
            appRootPath = getStorageRoot() + appDirName;
        }
        return appRootPath;
    }

    private String getDcimRoot() {
        if (dcimRootPath == null) {
            dcimRootPath = getStorageRoot() + Environment.DIRECTORY_DCIM + File.separator;
        }
        return dcimRootPath;
    }

    ///< publics
    public String getFilesPath(String fileName) {
        // Before init, filesDirPath is null, so the result starts with "null".
        return getFilesDir() + fileName;
    }
    public String getCachePath(String fileName) {
        return getCacheDir() + fileName;
    }
    public String getAppPath(String fileName) {
        return getAppRoot() + fileName;
    }
    public String getAppDcimPath() {
        if (appDcimPath == null) {
            // The app folder under DCIM uses the same normalised name as the app root, e.g.
            // ".../DCIM/MyApp/".
            appDcimPath = getDcimRoot() + appDirName;
        }
        return appDcimPath;
    }
    public String getCameraPath() {
        if (cameraPath == null) {
            cameraPath = getDcimRoot() + "Camera/";
        }
        return cameraPath;
    }
    /**
     * Creates the directory if needed and places a .nomedia file in it.
     */
    public static void ensureNoMedia(String path) {
        // A null path is ignored without creating anything.
        if (path == null) {
            return;
        }
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        FileUtils.createDirectory(path);

        String pathNoMedia = path + ".nomedia";
        File file = new File(pathNoMedia);
        try {
            // remove problem directory
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.isDirectory()) {
                file.delete();
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

}
