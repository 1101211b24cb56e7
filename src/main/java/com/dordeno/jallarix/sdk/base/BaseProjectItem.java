package com.dordeno.jallarix.sdk.base;

import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

import jallarix.engine.storyboard.QStoryboard;

/**
 * One open project: its record (strPrjURL, stream size, clip count...) and the storyboard the
 * engine renders.
 */
public abstract class BaseProjectItem {
    public DataItemProject mProjectDataItem;

    public abstract QStoryboard getStoryboard();
}
