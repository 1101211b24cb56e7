/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): the picker's
 * options as the callers set them, and start(), which opens ui.EasyPhotosActivity and hands the
 * picked files to the SelectCallback. One picker runs at a time; its options are held here while
 * it is open, as the library holds its settings.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class AlbumBuilder {

    private static AlbumBuilder current;

    private final Activity activity;
    public final boolean showCamera;
    public final ImageEngine imageEngine;

    public String fileProviderAuthority;
    /** Most files the user may pick. */
    public int count = 1;
    /** Fewest files the user must pick before confirming. */
    public int minCount = 1;
    /** Larger files are not offered; 0 means no limit. */
    public long maxFileSize;
    public boolean showGif;
    /** Prompt shown above the list. */
    public String selectTip;
    /** Shortest and longest video offered, in milliseconds; 0 means no limit. */
    public int minVideoDuration;
    public int maxVideoDuration;
    /** Prompt for each pick in turn (first file, second file, ...). */
    public String[] categories;
    public int originalMaxCount;
    /** "video" offers videos, "image" (the default) images. */
    public String[] fileTypes = {"image"};
    public boolean mosaicGallery;
    public boolean faceOpen;
    public float faceAreaRatio;

    private SelectCallback callback;

    public AlbumBuilder(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** The fork's other name for {@link #setFileProviderAuthority}. */
    public AlbumBuilder setAuthority(String authority) {
        return setFileProviderAuthority(authority);
    }

    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public AlbumBuilder setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public AlbumBuilder setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public AlbumBuilder setGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    /** The prompt, then two more prompt lines where the string "null" means none. */
    public AlbumBuilder filter(String tip, String secondTip, String thirdTip) {
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{tip, secondTip, thirdTip}) {
            if (line != null && !line.isEmpty() && !"null".equals(line)) {
                text.append(text.length() == 0 ? "" : "\n").append(line);
            }
        }
        this.selectTip = text.toString();
        return this;
    }

    public AlbumBuilder setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public AlbumBuilder setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
        return this;
    }

    public AlbumBuilder setCategories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AlbumBuilder setOriginalMaxCount(int originalMaxCount) {
        this.originalMaxCount = originalMaxCount;
        return this;
    }

    public AlbumBuilder setFileType(String[] fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    public AlbumBuilder setMosaicGallery(boolean mosaicGallery) {
        this.mosaicGallery = mosaicGallery;
        return this;
    }

    public AlbumBuilder setFaceOpen(boolean faceOpen) {
        this.faceOpen = faceOpen;
        return this;
    }

    public AlbumBuilder setFaceAreaRatio(float faceAreaRatio) {
        this.faceAreaRatio = faceAreaRatio;
        return this;
    }

    public boolean offersVideo() {
        return contains("video");
    }

    public boolean offersImages() {
        return contains("image") || !offersVideo();
    }

    private boolean contains(String type) {
        if (fileTypes != null) {
            for (String fileType : fileTypes) {
                if (type.equalsIgnoreCase(fileType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the picker; the callback gets the picked files, or empty lists if it is left. */
    public void start(SelectCallback callback) {
        this.callback = callback;
        current = this;
        activity.startActivity(new Intent(activity, EasyPhotosActivity.class));
    }

    /** The options of the open picker, or null. */
    public static AlbumBuilder current() {
        return current;
    }

    /** Called once by the picker when it closes. */
    public void deliver(ArrayList<Photo> photos) {
        if (current == this) {
            current = null;
        }
        SelectCallback target = callback;
        callback = null;
        if (target == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.path);
        }
        target.onResult(photos, paths, false);
    }
}
