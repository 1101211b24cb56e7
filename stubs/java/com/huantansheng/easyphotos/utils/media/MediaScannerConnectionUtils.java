/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): tells the media
 * scanner about a new file so it shows up in the gallery.
 */
package com.huantansheng.easyphotos.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaScannerConnectionUtils {

    private MediaScannerConnectionUtils() {
    }

    public static void refresh(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
