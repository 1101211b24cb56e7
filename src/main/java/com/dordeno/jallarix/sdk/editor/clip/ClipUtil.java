package com.dordeno.jallarix.sdk.editor.clip;

import android.graphics.Rect;

import com.dordeno.jallarix.sdk.editor.cache.ClipModelV2;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.RectUtil;
import com.dordeno.jallarix.sdk.utils.editor.AppContext;
import com.dordeno.jallarix.sdk.utils.editor.ProjectMgr;

import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.base.QVideoInfo;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

/**
 * Puts clips into a project's storyboard.
 */
public class ClipUtil {

    /**
     * Inserts the clips at index, in order, each trimmed to its trim range and cropped to
     * cropRect (edges on the 0..10000 scale of RectUtil, null for the whole frame). The project's
     * record then holds the clip count, duration and the stream size of the first clip as cropped.
     * Returns the number of clips inserted.
     */
    public static int insertClipList(ProjectMgr projectMgr, QStoryboard storyboard, List<ClipModelV2> clips, int index, Rect cropRect) {
        if (storyboard == null || clips == null) {
            return 0;
        }
        int inserted = 0;
        for (ClipModelV2 model : clips) {
            QClip clip = new QClip();
            if (clip.init(AppContext.getInstance().getmVEEngine(), new QMediaSource(QMediaSource.TYPE_FILE, model.getClipFilePath())) != 0) {
                continue;
            }
            clip.setProperty(QClip.PROP_SOURCE_RANGE, new QRange(model.getSrcStart(), model.getSrcLength()));
            if (model.getClipTrimLength() > 0) {
                clip.setProperty(QClip.PROP_TRIM_RANGE, new QRange(model.getClipTrimStart(), model.getClipTrimLength()));
            }
            if (cropRect != null) {
                clip.setProperty(QClip.PROP_CROP_RECT, new QRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom));
            }
            if (storyboard.insertClip(clip, index + inserted) == 0) {
                inserted++;
            }
        }
        DataItemProject item = projectMgr == null ? null : projectMgr.getCurrentProjectDataItem();
        if (item != null && storyboard.getClipCount() > 0) {
            item.iPrjClipCount = storyboard.getClipCount();
            item.iPrjDuration = storyboard.getDuration();
            QVideoInfo info = (QVideoInfo) storyboard.getClip(0).getProperty(QClip.PROP_VIDEO_INFO);
            if (info != null) {
                int width = info.get(QVideoInfo.WIDTH);
                int height = info.get(QVideoInfo.HEIGHT);
                if (cropRect != null && index == 0 && inserted > 0) {
                    width = width * (cropRect.right - cropRect.left) / RectUtil.DEFAULT_SCALE_FACTOR;
                    height = height * (cropRect.bottom - cropRect.top) / RectUtil.DEFAULT_SCALE_FACTOR;
                }
                item.streamWidth = width;
                item.streamHeight = height;
            }
            projectMgr.saveCurrentProject();
        }
        return inserted;
    }
}
