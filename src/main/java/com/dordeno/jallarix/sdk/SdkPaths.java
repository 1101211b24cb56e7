/*
 * Static cache of the SDK's storage directories. Each getter builds its path from StoragePaths on
 * first use and keeps it in a static field. For the media, sound and public folders it also calls
 * StoragePaths.ensureNoMedia on the new path. The project, export, media and sound getters throw
 * RuntimeException if the path is still empty, so their callers never get a blank path. The
 * project folder sits under the public folder. The temp path is not cached and is rebuilt on every
 * call.
 */
package com.dordeno.jallarix.sdk;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.StoragePaths;

public class SdkPaths {
    public static int width = 640, height = 480;

    private static String projectPath = "";
    private static String exportPath = "";
    private static String soundPath = "";
    private static String mediaPath = "";
    /**
     * Starts as null, not empty, because getPublicPath checks for null alone. An empty result is
     * cached once and returned without throwing.
     */
    private static String publicPath = null;
    private static String rootPath = "";
    private static String tempDirPath = "";

    public static String getProjectPath() {
        if (TextUtils.isEmpty(projectPath)) {
            // For example, a public path of "/a/.public/" gives a project path of
            // "/a/.public/.projects/".
            projectPath = getPublicPath() + ".projects/";
        }
        if (TextUtils.isEmpty(projectPath)) {
            throw new RuntimeException("mProjectPath is null, can't run anymore");
        }
        return projectPath;
    }

    public static String getExportPath() {
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = StoragePaths.getInstance().getCameraPath();
        }
        if (TextUtils.isEmpty(exportPath)) {
            throw new RuntimeException("mExportPath is null, can't run anymore");
        }
        return exportPath;
    }

    public static String getMediaPath() {
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = StoragePaths.getInstance().getAppPath(".media/");
            StoragePaths.ensureNoMedia(mediaPath);
        }
        if (TextUtils.isEmpty(mediaPath)) {
            throw new RuntimeException("mMediaPath is null, can't run anymore");
        }
        return mediaPath;
    }

    public static String getSoundPath() {
        if (TextUtils.isEmpty(soundPath)) {
            soundPath = StoragePaths.getInstance().getAppDcimPath() + ".sound/";
            StoragePaths.ensureNoMedia(soundPath);
        }
        if (TextUtils.isEmpty(soundPath)) {
            throw new RuntimeException("mSoundPath is null, can't run anymore");
        }
        return soundPath;
    }

    public static String getTempPath() {
        // No caching and no empty check, so every call asks StoragePaths again.
        return StoragePaths.getInstance().getCachePath("tmp/");
    }

    public static String getPublicPath() {
        if (null == publicPath) {
            publicPath = StoragePaths.getInstance().getAppPath(".public/");
            StoragePaths.ensureNoMedia(publicPath);
        }
        return publicPath;
    }

}
