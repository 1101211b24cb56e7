package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.ArrayList;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QSceneClip;

/**
 * Editor SDK helpers on engine clips.
 */
public class XYClipUtil {

    /** Effects of the group on the clip's primal video track. */
    public static int getClipPrimalVideoEffectCount(QClip clip, int groupId) {
        return clip == null ? 0 : clip.getEffectCount(QEffect.TRACK_PRIMAL_VIDEO, groupId);
    }

    /** Effects of the group on the clip's video track. */
    public static int getClipVideoEffectCount(QClip clip, int groupId) {
        return clip == null ? 0 : clip.getEffectCount(QEffect.TRACK_VIDEO, groupId);
    }

    /**
     * One model per element of a picture-in-picture clip, in element order, holding the element's
     * file path; null for an element without a file source.
     */
    public static ArrayList<TrimedClipItemDataModel> getSceneClipElementSourceInfos(QSceneClip sceneClip) {
        ArrayList<TrimedClipItemDataModel> models = new ArrayList<>();
        if (sceneClip == null) {
            return models;
        }
        for (int i = 0; i < sceneClip.getElementCount(); i++) {
            QMediaSource source = sceneClip.getElementSource(i);
            if (source != null && source.getSourceType() == QMediaSource.TYPE_FILE
                    && source.getSource() instanceof String) {
                models.add(new TrimedClipItemDataModel((String) source.getSource()));
            } else {
                models.add(null);
            }
        }
        return models;
    }
}
