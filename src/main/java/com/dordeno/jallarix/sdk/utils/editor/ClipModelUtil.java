/*
 * Copies a clip's engine properties into a ClipModel for the editor. It reads ranges, transition,
 * type, reverse settings, rotation and effect counts from the QClip. It then classifies the clip
 * as image or video and resolves its file path, using a ';'-joined list of element paths for scene
 * (PIP) clips without a plain file source. The getSceneClipFilePaths helper builds that list from
 * XYClipUtil's element source infos.
 */
package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.ArrayList;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QSceneClip;
import jallarix.engine.clip.QTransition;

public class ClipModelUtil {

    /**
     * Expects a non-null clip and model. All properties are read first and then written into the
     * model, which is changed in place.
     */
    public static void feachClipInfoIntoModel(QClip clip, ClipModel clipModel) {
        QRange qTrimRange = (QRange) clip.getProperty(12292);
        QRange qSrcRange = (QRange) clip.getProperty(12318);
        QTransition qTransition = (QTransition) clip.getProperty(12294);
        Integer iType = (Integer) clip.getProperty(12289);
        int realVideoDuration;
        String sclipReverseFilePath = (String) clip.getProperty(12327);
        Boolean bReserverMode = (Boolean) clip.getProperty(12325);
        boolean bIsClipReverse = (Boolean) clip.getProperty(12326);
        QEffect effect = XYStoryBoardUtil.getClipAudioEffect(clip, 1, 0);
        realVideoDuration = clip.getRealVideoDuration();

        int effectCount = XYClipUtil.getClipPrimalVideoEffectCount(clip, 2);
        int textCount = XYClipUtil.getClipVideoEffectCount(clip, 3);
        int dubCount = XYStoryBoardUtil.getClipAudioEffectCount(clip, 4);
        int mvCount = XYStoryBoardUtil.getClipAudioEffectCount(clip, 1);
        int rotate = (Integer) clip.getProperty(12315);
        boolean bIsReverseTrimMode = (Boolean) clip.getProperty(12339);

        boolean bFileMissing = false;
        Object objClipFileMissing = clip.getProperty(12320);
        // The missing-file property may be absent, and null is treated as not missing.
        if(objClipFileMissing != null) {
            bFileMissing = (Boolean) objClipFileMissing;
        }
        clipModel.setClipSrcFileMissing(bFileMissing);
        clipModel.setmSrcType(iType);
        clipModel.setmSourceDuration(realVideoDuration);
        clipModel.setmEffectCount(effectCount);
        clipModel.setmTextCount(textCount);
        clipModel.setmDubCount(dubCount);
        clipModel.setmRotate(rotate);

        clipModel.setmClipReverseFilePath(sclipReverseFilePath);
        clipModel.setbIsReverseMode(bReserverMode);
        clipModel.setIsClipReverse(bIsClipReverse);
        clipModel.setClipReverseTrimMode(bIsReverseTrimMode);
        clipModel.clipKey = (String) clip.getProperty(12348);

        // Scene clips count as PIP. The flag also decides below whether a non-file source gets a
        // joined path list.
        boolean isPIPClip = clip instanceof QSceneClip;
        clipModel.setPIPClip(isPIPClip);
        Integer clipKind = (Integer) clip.getProperty(12313);
        if ((1 == clipKind) || (2 == clipKind)) { // image clip
            clipModel.setmType(3);
        } else { // video clip
            clipModel.setmType(1);
            QMediaSource mediaSource = (QMediaSource) clip.getProperty(12290);
            if (null != mediaSource) {
                // source type 0: file path
                if (0 == mediaSource.getSourceType()) {
                    Object fileSourceObj = mediaSource.getSource();
                    if (null != fileSourceObj) {
                        String clipPath = (String) fileSourceObj;
                        clipModel.setmClipFilePath(clipPath);
                    }
                } else {
                    // A PIP clip whose source is not a plain file path gets every element's raw
                    // path joined with ';'. Other non-file sources leave the model's path
                    // untouched.
                    if (isPIPClip) {
                        String clipPath = getSceneClipFilePaths((QSceneClip) clip);
                        clipModel.setmClipFilePath(clipPath);
                    }
                }
            }
        }
        // A clip with no transition gets a transition duration of 0.
        int mTransitionDuration = (qTransition == null) ? 0 : qTransition.getDuration();
        clipModel.setmTransDuration(mTransitionDuration);
        // In reverse-trim mode the model's clip range is the full source range; otherwise it is
        // the trim range. The source range is recorded separately just below in either case.
        if (!bIsReverseTrimMode){
            clipModel.setmClipRange(qTrimRange);
        }else {
            clipModel.setmClipRange(qSrcRange);
        }

        clipModel.mClipSrcRange = qSrcRange;
        QRange mClipTrimReverseRange = (QRange) clip.getProperty(12340);
        clipModel.setmClipTrimReverseRange(mClipTrimReverseRange);
        // The dubbing range is set only when the audio effect exists and carries a range;
        // otherwise this method leaves it untouched.
        if (null != effect) {
            QRange dubbingRange = (QRange) effect.getProperty(4098);
            if (dubbingRange != null) {
                clipModel.setmClipDunbiRange(dubbingRange);
            }

        }
        // mvCount of 0 gives false, and any positive count gives true.
        clipModel.setMVClip((mvCount > 0) ? true : false); //是否为mv模板素材项
    }

    /**
     * Returns each element's raw path followed by ';', so elements with paths a and b give "a;b;"
     * with a trailing separator. Null list entries are skipped, and a null scene or a null or
     * empty list gives "".
     */
    private static String getSceneClipFilePaths(QSceneClip sceneClip) {
        if (null != sceneClip) {
            ArrayList<TrimedClipItemDataModel> originTrimedClipModels = XYClipUtil.getSceneClipElementSourceInfos(sceneClip);
            if (null != originTrimedClipModels && originTrimedClipModels.size() > 0) {
                StringBuilder filePathBuilder = new StringBuilder();
                for (int i = 0; i < originTrimedClipModels.size(); i++) {
                    TrimedClipItemDataModel dataModel = originTrimedClipModels.get(i);
                    if (null != dataModel) {
                        filePathBuilder.append(dataModel.mRawFilePath);
                        filePathBuilder.append(';');
                    }
                }
                return filePathBuilder.toString();
            }
        }
        return "";
    }

}
