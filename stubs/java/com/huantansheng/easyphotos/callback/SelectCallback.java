/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): receives the
 * picked media. A cancelled picker reports empty lists, which the callers treat as a cancel.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);
}
