package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.slideshowsession.QSlideShowSession;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QSize;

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

    /** The stream size the storyboard is produced at. A null or empty size changes nothing. */
    public static void updateStoryboardResolution(QStoryboard storyboard, VeMSize streamSize) {
        if (storyboard == null || streamSize == null || streamSize.width <= 0 || streamSize.height <= 0) {
            return;
        }
        storyboard.setProperty(QStoryboard.PROP_OUTPUT_RESOLUTION, new QSize(streamSize.width, streamSize.height));
    }

    /** The stream size a slide-show session's storyboard is produced at. */
    public static void updateSlideSessionResolution(QSlideShowSession session, VeMSize streamSize) {
        if (session != null) {
            updateStoryboardResolution(session.GetStoryboard(), streamSize);
        }
    }
}

