/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): entry point that
 * opens the media picker (ui.EasyPhotosActivity) through an AlbumBuilder.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }

    /** The fork's other name for {@link #createAlbum}. */
    public static AlbumBuilder from(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return createAlbum(activity, isShowCamera, imageEngine);
    }
}
