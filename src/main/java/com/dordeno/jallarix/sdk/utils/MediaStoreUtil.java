package com.dordeno.jallarix.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.dordeno.jallarix.sdk.model.editor.VideoInfo;

import java.io.File;
import java.util.Locale;

public class MediaStoreUtil {

    /**
     * Registers an existing image or video file in external MediaStore. Returns false for a null
     * context, a path without a dot, another media type, or a path that is not a regular file.
     * Otherwise returns true, whatever the insert returns, unless the store refuses it.
     */
    public static boolean insertMediaRecord(Context context, String strFilePath, VideoInfo videoInfo) {
        if (context == null) {
            return false;
        }
        if (strFilePath == null || strFilePath.lastIndexOf(".") < 0) {
            return false;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        int type = MediaTypeUtil.getMediaType(strFilePath);
        int nFileType;
        if (MediaTypeUtil.isImageType(type)) {
            nFileType = 1;
        } else if (MediaTypeUtil.isVideoType(type)) {
            nFileType = 3;
        } else {
            return false;
        }

        File file = new File(strFilePath);
        if (!file.isFile()) {
            return false;
        }

        String mediaName = file.getName();
        if (mediaName.lastIndexOf(".") < 0) {
            return false;
        }
        // The title drops only the last extension, e.g. "clip.final.mp4" becomes "clip.final".
        mediaName = mediaName.substring(0, mediaName.lastIndexOf("."));

        if (nFileType == 1) {
            // The capacity is only a sizing hint; the map grows if more values are put.
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.Images.Media.TITLE, mediaName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_MODIFIED,
                    System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            String mimeType = getMimeType(strFilePath);
            if (mimeType == null) {
                // Fallback when MimeTypeMap has no type for the extension.
                mimeType = "image/jpeg";
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            return insert(mContentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (nFileType == 3) {
            ContentValues values = null;
            if (videoInfo == null) {
                values = new ContentValues(6);
            } else {
                values = new ContentValues(8);
            }
            values.put(MediaStore.Video.Media.TITLE, mediaName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DATE_MODIFIED,
                    System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            String mimeType = getMimeType(strFilePath);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            // Duration and a "WxH" resolution such as "1280x720" are added only when videoInfo is
            // given.
            if (videoInfo != null) {
                int duration = videoInfo.duration;
                String resolution = Integer.toString(videoInfo.frameWidth)
                        + "x" + Integer.toString(videoInfo.frameHeight);
                values.put(MediaStore.Video.Media.DURATION, duration);
                values.put(MediaStore.Video.Media.RESOLUTION, resolution);
            }
            return insert(mContentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return true;
    }

    /**
     * Android 10 and later take no file path (_data) from apps, so the insert is refused there and
     * false is returned; a media scan of the file registers it instead.
     */
    private static boolean insert(ContentResolver resolver, android.net.Uri uri, ContentValues values) {
        try {
            resolver.insert(uri, values);
            return true;
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
    }

    /**
     * Matches rows by exact DATA path. Returns true whenever context is non-null and the store let
     * the delete run, even if no row was deleted.
     */
    public static boolean deleteVideoRecord(Context context, String strFilePath) {
        if (context == null) {
            return false;
        }
        ContentResolver mContentResolver = context.getContentResolver();

        String where = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = new String[] {strFilePath};
        try {
            mContentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    where, selectionArgs);
        } catch (SecurityException e) {
            // Android 10 and later refuse rows the app may not change (RecoverableSecurityException);
            // there is then nothing of ours to delete.
            return false;
        }
        return true;
    }

    private static String getMimeType(String strFilePath) {
        if (strFilePath == null) {
            return null;
        }
        String type = null;
        // Takes the text after the last dot; with no dot the whole path would be used, so callers
        // check for a dot first.
        String extension = strFilePath.substring(strFilePath.lastIndexOf(".") + 1);
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (mime == null) {
            return null;
        }
        type = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type;
    }
}
