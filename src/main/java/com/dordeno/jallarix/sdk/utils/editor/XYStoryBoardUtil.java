package com.dordeno.jallarix.sdk.utils.editor;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;

/**
 * Editor SDK helpers on storyboards and their clips' audio.
 */
public class XYStoryBoardUtil {

    /** The index-th audio effect of the group on the clip, or null. */
    public static QEffect getClipAudioEffect(QClip clip, int groupId, int index) {
        return clip == null ? null : clip.getEffect(QEffect.TRACK_AUDIO, groupId, index);
    }

    /** Audio effects of the group on the clip. */
    public static int getClipAudioEffectCount(QClip clip, int groupId) {
        return clip == null ? 0 : clip.getEffectCount(QEffect.TRACK_AUDIO, groupId);
    }
}
