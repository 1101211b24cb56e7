package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.base.BaseProjectItem;

import jallarix.engine.storyboard.QStoryboard;

/**
 * A project edited clip by clip: its storyboard holds the clips as they were inserted.
 */
public class ProjectItem extends BaseProjectItem {
    public QStoryboard mStoryBoard;

    public ProjectItem(DataItemProject dataItemProject, QStoryboard storyboard) {
        mProjectDataItem = dataItemProject;
        mStoryBoard = storyboard;
    }

    @Override
    public QStoryboard getStoryboard() {
        return mStoryBoard;
    }
}
