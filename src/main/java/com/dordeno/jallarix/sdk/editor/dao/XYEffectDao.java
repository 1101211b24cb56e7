/*
 * Moves effects between the engine and EffectDataModel: getEffectInfos reads every effect of a
 * group on the data clip's video track through toModel, while addEffect and updateEffect write a
 * model onto an engine effect through applyModel. Model fields travel as effect properties, three
 * under this class's own ids and the time range and style file under the engine's. Write methods
 * return 1 when the storyboard, its data clip or the targeted effect is absent; otherwise the
 * engine's code, except updateEffect, which reports 0 after writing.
 */
package com.dordeno.jallarix.sdk.editor.dao;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Reads and writes the storyboard-wide effects of one group (stickers -6, custom watermark 50...),
 * which live on the storyboard's data clip. Positions are kept in stream pixels.
 */
public class XYEffectDao {
    /** String: the file the effect draws. */
    public static final int PROP_EFFECT_FILE = 0x1010;
    /** ScaleRotateViewState: where the effect sits and how it is turned. */
    public static final int PROP_EFFECT_STATE = 0x1011;
    /** String: the editor's id of the effect. */
    public static final int PROP_EFFECT_UNIQUE_ID = 0x1012;

    /**
     * Returns an empty list, never null, when there is no storyboard or data clip; effects are
     * listed in engine index order.
     */
    public static ArrayList<EffectDataModel> getEffectInfos(QStoryboard storyboard, int groupId, boolean isVideo, VeMSize streamSize) {
        ArrayList<EffectDataModel> list = new ArrayList<>();
        QClip dataClip = storyboard == null ? null : storyboard.getDataClip();
        if (dataClip == null) {
            return list;
        }
        int count = dataClip.getEffectCount(QEffect.TRACK_VIDEO, groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = dataClip.getEffect(QEffect.TRACK_VIDEO, groupId, i);
            // A null effect is skipped, which would shift later list positions relative to the
            // engine index that updateEffect and deleteEffect take.
            if (effect != null) {
                list.add(toModel(effect, groupId));
            }
        }
        return list;
    }

    /** Writes the model's placement and file onto the index-th effect of its group. */
    public static int updateEffect(QStoryboard storyboard, EffectDataModel model, int index, VeMSize oldStreamSize, VeMSize newStreamSize, boolean isVideo, int layerId) {
        QClip dataClip = storyboard == null ? null : storyboard.getDataClip();
        QEffect effect = dataClip == null ? null : dataClip.getEffect(QEffect.TRACK_VIDEO, model.groupId, index);
        if (effect == null) {
            return 1;
        }
        applyModel(effect, model, oldStreamSize, newStreamSize);
        // The results of the property writes are not checked, so 0 only means the effect was
        // found.
        return 0;
    }

    public static int deleteEffect(QStoryboard storyboard, int groupId, int index, boolean isVideo) {
        QClip dataClip = storyboard == null ? null : storyboard.getDataClip();
        QEffect effect = dataClip == null ? null : dataClip.getEffect(QEffect.TRACK_VIDEO, groupId, index);
        // 1 means nothing was found to remove; otherwise the code from removeEffect is passed back
        // unchanged.
        if (effect == null) {
            return 1;
        }
        return dataClip.removeEffect(effect);
    }

    /** Adds the model as a new effect of its group; returns the engine's code. */
    public static int addEffect(QStoryboard storyboard, EffectDataModel model) {
        QClip dataClip = storyboard == null ? null : storyboard.getDataClip();
        if (dataClip == null) {
            return 1;
        }
        QEffect effect = new QEffect(QEffect.TRACK_VIDEO, model.groupId);
        // Null sizes mean the placement is written exactly as given, with no rescaling.
        applyModel(effect, model, null, null);
        return dataClip.insertEffect(effect);
    }

    /**
     * Writes the id and file even when they are null; the range and placement are written only
     * when the model has them.
     */
    private static void applyModel(QEffect effect, EffectDataModel model, VeMSize oldStreamSize, VeMSize newStreamSize) {
        effect.setProperty(PROP_EFFECT_UNIQUE_ID, model.getUniqueID());
        effect.setProperty(PROP_EFFECT_FILE, model.filePathUrl);
        VeRange range = model.getmDestRange();
        if (range != null) {
            effect.setProperty(QEffect.PROP_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
        }
        ScaleRotateViewState state = model.getScaleRotateViewState();
        if (state != null) {
            StylePositionModel pos = state.mPosInfo;
            // A placement given for another stream size is scaled to the new one.
            if (oldStreamSize != null && newStreamSize != null && oldStreamSize.width > 0 && oldStreamSize.height > 0) {
                // Scaling changes the placement object in place, so the caller's model keeps the
                // scaled values and a second call would scale again. For example, 1280x720 to
                // 1920x1080 gives factors 1.5 and 1.5, moving a center at 640,360 to 960,540 and a
                // width of 200 to 300.
                float sx = newStreamSize.width / (float) oldStreamSize.width;
                float sy = newStreamSize.height / (float) oldStreamSize.height;
                pos.setmCenterPosX(pos.getmCenterPosX() * sx);
                pos.setmCenterPosY(pos.getmCenterPosY() * sy);
                pos.setmWidth(pos.getmWidth() * sx);
                pos.setmHeight(pos.getmHeight() * sy);
            }
            effect.setProperty(PROP_EFFECT_STATE, state);
            // The engine draws the effect's style file.
            effect.setProperty(QEffect.PROP_SOURCE_FILE, state.mStylePath);
        }
    }

    /**
     * Builds a model from an effect of the given group; the state falls back to a new
     * ScaleRotateViewState, so models read here never have a null state, while the range stays
     * null when the effect has none.
     */
    private static EffectDataModel toModel(QEffect effect, int groupId) {
        EffectDataModel model = new EffectDataModel();
        model.groupId = groupId;
        model.setUniqueID((String) effect.getProperty(PROP_EFFECT_UNIQUE_ID));
        model.setFilePathUrl((String) effect.getProperty(PROP_EFFECT_FILE));
        Object range = effect.getProperty(QEffect.PROP_RANGE);
        if (range instanceof QRange) {
            model.setmDestRange(new VeRange(((QRange) range).position, ((QRange) range).length));
        }
        Object state = effect.getProperty(PROP_EFFECT_STATE);
        model.setScaleRotateViewState(state instanceof ScaleRotateViewState ? (ScaleRotateViewState) state : new ScaleRotateViewState());
        return model;
    }
}
