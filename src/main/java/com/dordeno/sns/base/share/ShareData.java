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

public class ShareData implements Serializable {

    public String appName;
    public String strTitle;
    public String strDesc;
    public String strImgUrl;
    public String strVideoUrl;
    public String strLinkUrl;
    public String hashTag;
    public String strProgramUrl;
    public String strQuote;
    public String strChooserTitle;

    public Uri getUriForFile(Context context, boolean isVideo) {
        File file;
        if (isVideo) {
            file = new File(strVideoUrl);
            Uri uri = queryVideoUri(context, file);
            // A MediaStore Uri is returned without the permission grants below; only when the
            // lookup and the insert both yield null does a video fall through to the file-based
            // path.
            if (uri != null) {
                return uri;
            }
        } else {
            file = new File(strImgUrl);
        }

        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = getFileProviderUri(appContext, file);
        } else {
            uri = Uri.fromFile(file);
        }
        // Null when FileProvider rejected the file, for example a path outside its configured
        // roots.
        if (uri == null) {
            return null;
        }
        // Both grants name the app's own package, and each call adds one flag.
        appContext.grantUriPermission(appContext.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        appContext.grantUriPermission(appContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return uri;
    }

    private static Uri queryVideoUri(Context context, File file) {
        Uri uri = null;
        // Finds the video row whose DATA column equals the file's absolute path; only the first
        // matching row is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }

        if (uri == null) {
            //非媒体内视频
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            // insert may return null, in which case the caller falls back to a FileProvider or
            // file Uri.
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    private Uri getFileProviderUri(Context context, File file) {
        try {
            // The authority is the package name plus ".provider" and must match a provider
            // declared for the app, otherwise getUriForFile throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            // Any failure, such as a missing provider or a path outside its roots, becomes a null
            // result instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFileExisted(String filePath) {
        // Null or empty paths count as missing.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File f = new File(filePath);
        // Directories also fail, because isFile() is false for them.
        if (!f.isFile() || !f.exists()) {
            return false;
        }
        return true;
    }


    /**
     * strQuote and strProgramUrl stay null unless set, since the Builder's constructor gives them
     * no empty-string default; strProgramUrl has no setter and is set only through its public
     * field.
     */
    private ShareData(Builder builder) {
        appName = builder.appName;
        strTitle = builder.strTitle;
        strDesc = builder.strDesc;
        hashTag = builder.hashTag;
        strImgUrl = builder.strImgUrl;
        strVideoUrl = builder.strVideoUrl;
        strLinkUrl = builder.strLinkUrl;
        strProgramUrl = builder.strProgramUrl;
        strQuote = builder.strQuote;
        strChooserTitle = builder.strChooserTitle;
    }

    public static final class Builder {
        private String appName;
        private String strTitle;
        private String strDesc;
        public String strQuote;
        public String hashTag;
        private String strImgUrl;
        private String strVideoUrl;
        private String strLinkUrl;
        public String strProgramUrl;
        public String strChooserTitle;

        public Builder() {
            appName = "";
            strTitle = "";
            strDesc = "";
            hashTag = "";
            strImgUrl = "";
            strVideoUrl = "";
            strLinkUrl = "";
            strChooserTitle = "";
        }


        public Builder setStrTitle(String val) {
            strTitle = val;
            return this;
        }

        public Builder setStrDesc(String val) {
            strDesc = val;
            return this;
        }

        public Builder setStrQuote(String val) {
            strQuote = val;
            return this;
        }

        public Builder setHashTag(String val) {
            hashTag = val;
            return this;
        }

        public Builder setStrImgUrl(String val) {
            strImgUrl = val;
            return this;
        }

        public Builder setStrVideoUrl(String val) {
            strVideoUrl = val;
            return this;
        }

        public Builder setStrLinkUrl(String val) {
            strLinkUrl = val;
            return this;
        }

        public Builder setStrChooserTitle(String val) {
            strChooserTitle = val;
            return this;
        }

        public ShareData build() {
            return new ShareData(this);
        }
    }
}
