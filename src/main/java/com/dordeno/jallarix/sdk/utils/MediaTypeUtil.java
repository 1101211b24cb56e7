/*
 * Classifies a path by the text after its last dot, compared against three fixed lists in the
 * order image, video, audio. A null path, an unlisted extension or a path with no extension gives
 * MEDIA_TYPE_NONE. isImageType and isVideoType only compare a code that getMediaType returned.
 */
package com.dordeno.jallarix.sdk.utils;

import android.provider.MediaStore;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The media type of a file by its extension, as MediaStore.Files.FileColumns.MEDIA_TYPE_* values.
 */
public class MediaTypeUtil {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mov", "mkv", "webm", "avi", "ts", "flv", "wmv");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "wma");

    public static int getMediaType(String filePath) {
        if (filePath == null) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
        int dot = filePath.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so /a.b/clip has no extension.
        if (dot < 0 || dot < filePath.lastIndexOf('/')) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
        // Locale.US keeps lower-casing the same in every locale, so AVI becomes avi even under
        // Turkish rules. A trailing dot gives an empty extension and so NONE.
        String ext = filePath.substring(dot + 1).toLowerCase(Locale.US);
        if (IMAGE_EXTENSIONS.contains(ext)) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if (VIDEO_EXTENSIONS.contains(ext)) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        if (AUDIO_EXTENSIONS.contains(ext)) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    public static boolean isImageType(int mediaType) {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    public static boolean isVideoType(int mediaType) {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }
}
