/*
 * Database row for one clip, pairing its id with its url; @Keep stops code shrinking from
 * stripping or renaming the class and its members.
 */
package com.dordeno.jallarix.sdk.database.model;

import androidx.annotation.Keep;

@Keep
public class DBClip {

    /**
     * Boxed Long, so it stays null until the constructor or the setter assigns it.
     */
    public Long _id;

    //Clip的路径信息
    public String url;

    public DBClip(Long _id, String url) {
        this._id = _id;
        this.url = url;
    }

    public DBClip() {
    }

    public Long get_id() {
        return this._id;
    }
    public void set_id(Long _id) {
        this._id = _id;
    }
    public String getUrl() {
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DBClip{" +
                "_id=" + _id +
                ", url='" + url + '\'' +
                '}';
    }
}
