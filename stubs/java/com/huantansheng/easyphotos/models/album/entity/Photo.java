/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): one media file
 * offered by the picker.
 */
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    public String name;
    public String path;
    /** MIME type, e.g. image/jpeg or video/mp4. */
    public String type;
    public long size;
    /** Video length in milliseconds, 0 for images. */
    public long duration;
    /** Last modified, milliseconds since the epoch. */
    public long time;

    public Photo(String name, String path, String type, long size, long duration, long time) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.duration = duration;
        this.time = time;
    }

    @Override
    public String toString() {
        return "Photo{" + path + ", " + type + ", " + size + " bytes"
                + (duration > 0 ? ", " + duration + " ms" : "") + "}";
    }
}
