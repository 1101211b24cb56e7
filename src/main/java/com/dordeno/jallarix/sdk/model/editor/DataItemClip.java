package com.dordeno.jallarix.sdk.model.editor;

/**
 * One media file added to the editor, as stored in the clip table. _id -1 means not stored yet.
 */
public class DataItemClip {
    public long _id = -1;
    public String strClipURL;

    public DataItemClip() {
    }

    public DataItemClip(String strClipURL) {
        this.strClipURL = strClipURL;
    }
}
