/*
 * Exports a storyboard to an mp4 file through a new engine producer. It first picks the output
 * path and frame size, then adds a scaled copy of a custom watermark effect to the storyboard
 * before the producer starts. The producer's callbacks pass progress and the final outcome to the
 * ExportListener, and each outcome is followed by onProducerReleased. A failure also records its
 * details in the static exportErrModel, which a later success clears. The listener must be set
 * before exportProject to hear anything, and asynStop cancels the last producer started.
 */
package com.dordeno.jallarix.sdk.utils.editor.export;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.constant.XYSdkConstants;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.dao.XYEffectDao;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.slide.SlideProjectMgr;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.io.File;

import jallarix.engine.QEngine;
import jallarix.engine.producer.QProducer;
import jallarix.engine.producer.QProducerParam;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QSize;

/**
 * Exports a storyboard to an mp4 through the engine's producer, with the watermark drawn when one
 * is given. One export at a time; the listener hears progress, then success, failure or cancel,
 * on the thread that called exportProject.
 */
public class ProjectExportUtils {
    /** The engine's report of the last failed export. */
    public static ExportErrModel exportErrModel;

    private final QEngine engine;
    private final WatermarkIdlWrapper watermark;
    private ExportListener listener;
    private QProducer producer;
    private boolean paused;

    public ProjectExportUtils(QEngine engine, WatermarkIdlWrapper watermark) {
        this.engine = engine;
        this.watermark = watermark;
    }

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the export; returns 0, or the producer's error, which the listener also hears. The
     * output is params.assignedPath, or a new file in the export folder.
     */
    public int exportProject(String prjPath, QStoryboard storyboard, VideoExportParamsModel params) {
        // A null or empty assignedPath gives a generated file name in the SDK export folder.
        String output = TextUtils.isEmpty(params.assignedPath)
                ? SdkPaths.getExportPath() + SlideProjectMgr.genProjName() + ".mp4"
                : params.assignedPath;
        // getAbsoluteFile lets a bare file name still give a parent folder; the result of mkdirs
        // is not checked.
        File parent = new File(output).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        VeMSize size = params.mStreamSizeVe;
        // A missing or non-positive stream size falls back to the storyboard's output resolution;
        // when that property is not a QSize, a default VeMSize is passed on as is.
        if (size == null || size.width <= 0 || size.height <= 0) {
            Object resolution = storyboard == null ? null : storyboard.getProperty(QStoryboard.PROP_OUTPUT_RESOLUTION);
            size = resolution instanceof QSize ? new VeMSize(((QSize) resolution).mWidth, ((QSize) resolution).mHeight) : new VeMSize();
        }
        // The watermark is added only when it is custom and has an effect, and it is sized for
        // this export's resolution.
        if (watermark != null && watermark.isCustomWaterMark && watermark.effectDataModel != null && storyboard != null) {
            XYEffectDao.addEffect(storyboard, placeWatermark(watermark, size));
        }
        if (listener != null) {
            listener.onExportReady();
        }
        // A final copy, so that the failure callback reports the size the export used.
        final VeMSize exportSize = size;
        producer = new QProducer(engine);
        int result = producer.start(storyboard, new QProducerParam(output, size.width, size.height), new QProducer.Listener() {
            @Override
            public void onProgress(float percent) {
                if (listener != null) {
                    listener.onExportRunning(percent);
                }
            }

            @Override
            public void onSuccess(String outputPath) {
                // Cleared on success, so exportErrModel only ever describes a failure of the
                // latest finished export.
                exportErrModel = null;
                if (listener != null) {
                    listener.onExportSuccess(outputPath);
                    listener.onProducerReleased();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                ExportErrModel err = new ExportErrModel();
                err.errCode = errorCode;
                err.errMsg = message;
                err.outputPath = output;
                err.width = exportSize.width;
                err.height = exportSize.height;
                exportErrModel = err;
                if (listener != null) {
                    listener.onExportFailed(errorCode, message);
                    listener.onProducerReleased();
                }
            }

            @Override
            public void onCancelled() {
                if (listener != null) {
                    listener.onExportCancel();
                    listener.onProducerReleased();
                }
            }
        });
        // A non-zero result means the producer never started; onExportReady has already been sent,
        // and no onProducerReleased follows.
        if (result != 0 && listener != null) {
            listener.onExportFailed(result, "export not started");
        }
        return result;
    }

    /**
     * The watermark effect moved from the stream it was placed on to the export's size, group
     * GROUP_ID_CUSTOM_WATERMARK.
     */
    private static EffectDataModel placeWatermark(WatermarkIdlWrapper wrapper, VeMSize exportSize) {
        EffectDataModel source = wrapper.effectDataModel;
        EffectDataModel placed = new EffectDataModel();
        placed.groupId = XYSdkConstants.GROUP_ID_CUSTOM_WATERMARK;
        placed.setUniqueID(source.getUniqueID());
        placed.setFilePathUrl(source.getFilePathUrl());
        placed.setmDestRange(source.getmDestRange());
        ScaleRotateViewState from = source.getScaleRotateViewState();
        ScaleRotateViewState state = new ScaleRotateViewState();
        // With no source state, the placed effect keeps a fresh default state, and only the id,
        // file and time range are copied.
        if (from != null) {
            state.mStylePath = from.mStylePath;
            state.mDegree = from.mDegree;
            // Factors are the export size divided by the size the watermark was placed on. For
            // example, placed on 540x960 and exported at 1080x1920 gives 2 on each axis, so a
            // centre at (100, 200) becomes (200, 400).
            float sx = 1f;
            float sy = 1f;
            VeMSize placedOn = wrapper.mStreamSizeVe;
            // Any missing or non-positive size leaves both factors at 1, so the position and size
            // are copied unscaled.
            if (placedOn != null && placedOn.width > 0 && placedOn.height > 0 && exportSize.width > 0 && exportSize.height > 0) {
                sx = exportSize.width / (float) placedOn.width;
                sy = exportSize.height / (float) placedOn.height;
            }
            StylePositionModel pos = state.mPosInfo;
            pos.setmCenterPosX(from.mPosInfo.getmCenterPosX() * sx);
            pos.setmCenterPosY(from.mPosInfo.getmCenterPosY() * sy);
            pos.setmWidth(from.mPosInfo.getmWidth() * sx);
            pos.setmHeight(from.mPosInfo.getmHeight() * sy);
        }
        placed.setScaleRotateViewState(state);
        return placed;
    }

    /** Asks the running export to stop; the listener then hears onExportCancel. */
    public void asynStop() {
        // Before the first export the producer is null, and the call does nothing.
        if (producer != null) {
            producer.cancel();
        }
    }

    /** The export goes on in the background; nothing changes for the producer. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
