package com.dordeno.jallarix.sdk.editor.cache;

/**
 * One source file picked for a project (a slide of a slide show, or an element of a
 * picture-in-picture clip).
 */
public class TrimedClipItemDataModel {
    /** Path of the file as picked. */
    public String mRawFilePath;

    public TrimedClipItemDataModel() {
    }

    public TrimedClipItemDataModel(String rawFilePath) {
        mRawFilePath = rawFilePath;
    }
}
