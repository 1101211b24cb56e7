package com.dordeno.jallarix.sdk.slide;

import com.dordeno.jallarix.sdk.base.BaseProjectItem;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

import jallarix.engine.slideshowsession.QSlideShowSession;
import jallarix.engine.storyboard.QStoryboard;

/**
 * A slide-show project: a theme plus source pictures or videos, held by a QSlideShowSession whose
 * storyboard the engine renders.
 */
public class SlideProjectItem extends BaseProjectItem {
    public QSlideShowSession mSlideShowSession;

    public SlideProjectItem(DataItemProject dataItemProject, QSlideShowSession session) {
        mProjectDataItem = dataItemProject;
        mSlideShowSession = session;
    }

    @Override
    public QStoryboard getStoryboard() {
        return mSlideShowSession == null ? null : mSlideShowSession.GetStoryboard();
    }
}
