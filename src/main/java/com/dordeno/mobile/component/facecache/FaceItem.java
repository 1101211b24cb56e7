/*
 * Record of one image found to contain a face, keyed by id, path and md5. equals and hashCode
 * ignore timestamp, so two items that differ only in timestamp are equal. setId changes the hash,
 * so an item should not get a new id while it sits in a hash set or map.
 */
package com.dordeno.mobile.component.facecache;

/**
 * Title: FaceItem
 * <p>
 * Description:标记了人脸的图片
 */
public class FaceItem {

    private long id;

    private String md5;

    private String path;

    private long timestamp;

    public FaceItem(long id, String path, String md5, long timestamp) {
        this.id = id;
        this.md5 = md5;
        this.path = path;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FaceItem face = (FaceItem) o;

        if (id != face.id) return false;
        if (md5 != null ? !md5.equals(face.md5) : face.md5 != null) return false;
        return path != null ? path.equals(face.path) : face.path == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, then mixes in md5 and
        // path with the factor 31; a null field adds 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
