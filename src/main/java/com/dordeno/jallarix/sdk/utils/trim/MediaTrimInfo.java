package com.dordeno.jallarix.sdk.utils.trim;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.watermark.WaterMarkUtils;

import jallarix.engine.base.QUtils;
import jallarix.engine.clip.QClip;

/**
 * If XYTrimUtil.prepareVideoMediaTrimInfo returns early, the fields keep their defaults: null, 0
 * or false.
 */
public class MediaTrimInfo {
    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    public volatile boolean        bNeedTranscode = false;
    public QUtils.QVideoImportFormat mHDParam = null;

    public QClip            mClip;                      /* Current Clip to trim */
    public ClipModel        mClipModel;                 /* Current ClipModel to trim */
    public int              mClipSourceDuration = 0;    /* Current Clip real duration */
    public VeMSize          mResolution = null;         /* Current Clip resolution */
    public WaterMarkUtils.WaterMarkInfo waterMarkInfo;
}
