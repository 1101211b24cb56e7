/*
 * Turns a share URI into a local file path for the Douyin SDK. An empty or file scheme returns the
 * path part, http returns the whole URI string, and a content URI is looked up through the content
 * resolver. Any other scheme, or a null URI, gives null.
 */
package com.dordeno.share.douyin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathResolver {
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // Only the exact scheme http is passed through; https falls to the final else and returns
        // null.
        if (!TextUtils.isEmpty(scheme) && !"file".equals(scheme)) {
            if ("http".equals(scheme)) {
                return uri.toString();
            } else if ("content".equals(scheme)) {
                Cursor cursor = null;
                // Starts as an empty string, so a content URI that neither query resolves returns
                // an empty string rather than null.
                String filePath = "";
                try {
                    // Asks the provider for its _data column; any query error is swallowed and
                    // leaves filePath empty so the fallback runs.
                    cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString(0);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            // The cursor may already be closed above; the extra close sits in its
                            // own try so it cannot throw out of finally.
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

                // fall back to looking the id up in the MediaStore images
                if (TextUtils.isEmpty(filePath)) {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        String projection = "_data";
                        String key = "_id= ?";
                        String imageId = uri.getLastPathSegment();
                        // A last path segment such as image:42 is cut to the part after the colon,
                        // 42, so it can match the MediaStore _id column.
                        if (Build.VERSION.SDK_INT >= 19 && !TextUtils.isEmpty(imageId) && imageId.contains(":")) {
                            imageId = imageId.split(":")[1];
                        }
                        String[] filePathColumn = {projection};
                        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, key, new String[]{imageId}, null);
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString(0);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                return filePath;
            } else {
                return null;
            }
        } else {
            return uri.getPath();
        }
    }
}
