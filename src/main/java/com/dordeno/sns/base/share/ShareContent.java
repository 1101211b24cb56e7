/*
 * Holds what to share (title, text, links and local image or video paths) and turns a local media
 * path into a Uri that another app can open. The private constructor copies the Builder's fields
 * once into public fields. getUriForFile first tries MediaStore for a video. Otherwise it uses a
 * FileProvider content Uri on Android N and later, or a file Uri before that, and grants this
 * package read and write access to the result.
 */
package com.dordeno.sns.base.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;

/**
 * 分享内容
 */

public class ShareContent implements Serializable {
    public String appName;
    public String strTitle;
    public String strDesc;
    public String strQuote;
    public String hashTag;
    public String strImgUrl;
    public String strVideoUrl;
    public String strLinkUrl;
    public String strProgramUrl;
    public String strChooserTitle;

    private ShareContent(Builder builder) {
        appName = builder.appName;
        strTitle = builder.title;
        strDesc = builder.desc;
        strQuote = builder.quote;
        hashTag = builder.hashTag;
        strImgUrl = builder.imgUrl;
        strVideoUrl = builder.videoUrl;
        strLinkUrl = builder.linkUrl;
        strProgramUrl = builder.programUrl;
        strChooserTitle = builder.chooserTitle;
    }

    /**
     * A video path already indexed in MediaStore returns its media Uri at once and skips the
     * grants below. Any other path, whether an image or an unmatched video, goes through the
     * version branch. The method returns null if the FileProvider lookup fails.
     */
    public Uri getUriForFile(Context context, boolean isVideo) {
        File file;
        if (isVideo) {
            file = new File(strVideoUrl);
            Uri vUri = findVideoUri(context, file);
            if (vUri != null) {
                return vUri;
            }
        } else {
            file = new File(strImgUrl);
        }

        if (context == null) {
            return null;
        }

        // The provider lookup and the permission grants below run against the application context,
        // not the caller's.
        context = context.getApplicationContext();
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = toContentUri(context, file);
        } else {
            uriForFile = Uri.fromFile(file);
        }

        if (uriForFile == null) {
            return null;
        }

        context.grantUriPermission(context.getPackageName(),
                uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.grantUriPermission(context.getPackageName(),
                uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return uriForFile;
    }

    /**
     * 查找视频的Uri，找不到则插入媒体库
     */
    private static Uri findVideoUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri mVideoUri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                mVideoUri = Uri.withAppendedPath(baseUri, "" + id);
            }

            cursor.close();
        }

        // No row for this path: registers it in MediaStore; insert may still return null. Android
        // 10 and later refuse a _data insert, so there the caller's FileProvider uri is used.
        if (mVideoUri == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues vvalues = new ContentValues();
            vvalues.put(MediaStore.Video.Media.DATA, filePath);
            mVideoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vvalues);
        }
        return mVideoUri;
    }

    /**
     * The authority is the package name plus ".provider", which must match a FileProvider declared
     * for the app. Any exception, such as a path outside the provider's configured roots, yields
     * null.
     */
    private Uri toContentUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false for null or empty paths and for directories; it returns true only for an
     * existing regular file.
     */
    public static boolean isFileExisted(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File f = new File(filePath);
        return (f.isFile() && f.exists()) ? true : false;
    }

    public static final class Builder {
        private String appName;
        private String title;
        private String desc;
        public String quote;
        public String hashTag;
        private String imgUrl;
        private String videoUrl;
        public String programUrl;
        private String linkUrl;
        public String chooserTitle;

        /**
         * Every field except quote and programUrl starts as an empty string; those two start null.
         */
        public Builder() {
            appName = "";
            title = "";
            desc = "";
            hashTag = "";
            imgUrl = "";
            videoUrl = "";
            linkUrl = "";
            chooserTitle = "";
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setHashTag(String hashTag) {
            this.hashTag = hashTag;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setChooserTitle(String title) {
            this.chooserTitle = title;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}
