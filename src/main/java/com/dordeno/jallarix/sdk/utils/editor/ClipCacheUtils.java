package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import jallarix.engine.clip.QClip;

/**
 * Builds the editor's models of engine clips.
 */
public class ClipCacheUtils {

    /**
     * The model of a clip at the given index of its storyboard; null for a null clip.
     */
    public static ClipModel createClipModel(QClip clip, int index) {
        if (clip == null) {
            return null;
        }
        ClipModel clipModel = new ClipModel();
        ClipModelUtil.feachClipInfoIntoModel(clip, clipModel);
        clipModel.setmIndex(index);
        return clipModel;
    }
}
