/*
 * Wraps engine video probing for the editor. getVideoInfo copies three QVideoInfo fields into a
 * VideoInfo, getVideoResolution reduces that to a frame size, and calcExportVideoFormat takes the
 * import format's video format or falls back to 2.
 */
package com.dordeno.jallarix.sdk.utils.editor;

import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;

public class XYVideoUtils {
    public static VideoInfo getVideoInfo(QEngine mEngine, String filePath) {
        QVideoInfo qVideoInfo = QUtils.getVideoInfo(mEngine, filePath);
        if (qVideoInfo != null) {
            return new VideoInfo(qVideoInfo.get(3)
                    , qVideoInfo.get(4)
                    , qVideoInfo.get(5)
            );
        }
        // When the engine returns no info, a default VideoInfo is returned rather than null, so
        // getVideoResolution always has an object to read.
        return new VideoInfo();
    }

    public static VeMSize getVideoResolution(QEngine mEngine, String filePath) {
        VideoInfo videoInfo = getVideoInfo(mEngine, filePath);
        return new VeMSize(videoInfo.frameWidth, videoInfo.frameHeight);
    }

    public static int calcExportVideoFormat(QUtils.QVideoImportFormat videoImportFormat) {
        if (null != videoImportFormat) {
            return videoImportFormat.mVideoFormat;
        } else {
            return 2;
        }
    }
}
