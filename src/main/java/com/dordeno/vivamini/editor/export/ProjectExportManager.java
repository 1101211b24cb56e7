/*
 * Runs a video export of one editor project through ProjectExportUtils and relays the engine's
 * callbacks to an ExportOpListener. The constructor takes a snapshot of the project's storyboard
 * and builds the watermark wrapper. For slide shows it first resizes the session to the export
 * size. exportVideo then starts the job with the current parameters. The ExportListener methods
 * below drop progress after a failure or a user stop, publish a finished file to the media store
 * and the project record, or show warnings and pass on the error code. exportVideo resets both
 * flags, so one instance can export the same snapshot again.
 */
package com.dordeno.vivamini.editor.export;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.MediaScanUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivamini.editor.R;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.base.BaseProjectItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.project.ProjectUtil;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.jallarix.sdk.slide.SlideProjectItem;
import com.dordeno.jallarix.sdk.utils.MediaStoreUtil;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.editor.AppContext;
import com.dordeno.jallarix.sdk.utils.editor.XYStoryBoardUtil;
import com.dordeno.jallarix.sdk.utils.editor.XYVideoUtils;
import com.dordeno.jallarix.sdk.utils.editor.export.ExportErrModel;
import com.dordeno.jallarix.sdk.utils.editor.export.ExportListener;
import com.dordeno.jallarix.sdk.utils.editor.export.ProjectExportUtils;
import com.dordeno.jallarix.sdk.utils.editor.export.WatermarkIdlWrapper;

import java.util.Random;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public class ProjectExportManager implements ExportListener {

    private static final String TAG = "ProjectExportManager";

    /**
     * Free-space threshold in bytes used by isStorageLow: 52428800 is 50 × 1024 × 1024, so less
     * than 50 MiB usable triggers the warning.
     */
    private static final long DISK_SPACE_LOW_SIZE = 52428800;

    private ProjectExportUtils mPrjExportUtils;
    private Context mContext;
    private VideoExportParamsModel exportParams;
    /**
     * Set by onExportFailed and cleared by exportVideo; progress is forwarded only while this and
     * mbUIRequireStop are both false.
     */
    private boolean isExportFail = false;
    private ExportOpListener listener;
    private QStoryboard storyboard;
    private boolean mbUIRequireStop = false;
    private DataItemProject curItem;

    public final static String WATER_MARK_EFFECT = "assets_android://jallarix/watermark/watermark.png";

    public ProjectExportManager(Context context, BaseProjectItem projectItem,
                                VideoExportParamsModel videoExportParamsModel,
                                ExportOpListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.exportParams = videoExportParamsModel;

        // For slide projects, the destination size computed from the export params is pushed into
        // both the session's storyboard and the session before duplicating, so the exported copy
        // already has the export resolution; other projects are copied unchanged.
        if (projectItem instanceof SlideProjectItem) {
            SlideProjectItem slideItem = (SlideProjectItem) projectItem;
            VeMSize streamSizeVe = ProjectUtil.calcDestVideoSize(exportParams);
            XYStoryBoardUtil.updateStoryboardResolution(slideItem.mSlideShowSession.GetStoryboard(), streamSizeVe);
            XYStoryBoardUtil.updateSlideSessionResolution(slideItem.mSlideShowSession, streamSizeVe);

            storyboard = slideItem.mSlideShowSession.DuplicateStoryboard();
        } else {
            storyboard = new QStoryboard();
            projectItem.getStoryboard().duplicate(storyboard);
        }

        curItem = projectItem.mProjectDataItem;

        // The watermark choice is made once here, so a later updateExportParams cannot switch it
        // on or off.
        WatermarkIdlWrapper wrapper = videoExportParamsModel.bShowWaterMark
                ? getWaterMarkWrapper()
                : new WatermarkIdlWrapper(0L);
        mPrjExportUtils = new ProjectExportUtils(AppContext.getInstance().getmVEEngine(), wrapper);
        mPrjExportUtils.setExportListener(this);
    }

    private WatermarkIdlWrapper getWaterMarkWrapper() {
        WatermarkIdlWrapper waterMarkRes = new WatermarkIdlWrapper(0L);
        waterMarkRes.isCustomWaterMark = true;
        waterMarkRes.mStreamSizeVe = new VeMSize(720, 1280);
        waterMarkRes.surfaceSize = new VeMSize(720, 1280);

        EffectDataModel effectDataModel = new EffectDataModel();
        // The ID is "100923" followed by an unpadded random 0–99: a draw of 7 gives "1009237", a
        // draw of 45 gives "10092345".
        effectDataModel.setUniqueID("100923" + new Random().nextInt(100));
        effectDataModel.groupId = 50;
        effectDataModel.setmDestRange(new VeRange(0, -1));
        effectDataModel.setFilePathUrl("watermark");

        ScaleRotateViewState state = new ScaleRotateViewState();
        StylePositionModel mPosInfo = state.mPosInfo;
        mPosInfo.setmCenterPosX(113);
        mPosInfo.setmCenterPosY(1220);
        mPosInfo.setmHeight(64);
        mPosInfo.setmWidth(186);

        state.mStylePath = WATER_MARK_EFFECT;
        effectDataModel.setScaleRotateViewState(state);
        waterMarkRes.effectDataModel = effectDataModel;
        return waterMarkRes;
    }

    /**
     * Affects only the next exportVideo and the success and failure handling; the storyboard
     * resolution and watermark set in the constructor are not recomputed.
     */
    public void updateExportParams(VideoExportParamsModel model) {
        this.exportParams = model;
    }

    public void exportOnBackground(boolean exportOnBackground) {
        if (exportOnBackground) {
            mPrjExportUtils.onPause();
        } else {
            mPrjExportUtils.onResume();
        }
    }

    /**
     * Low free space only shows a toast and does not stop the export from starting.
     */
    public void exportVideo() {
        if (listener != null) {
            listener.onPreExport();
        }
        isExportFail = false;
        if (isStorageLow()) {
            String strAlerMessage = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToast(mContext, strAlerMessage, 2000);
        }
        mbUIRequireStop = false;
        mPrjExportUtils.exportProject(exportParams.mPrjPath, storyboard, exportParams);
    }

    /**
     * onPreExport comes from exportVideo and the rest from the engine callbacks below; each call
     * is skipped when no listener was given.
     */
    public interface ExportOpListener {
        void onPreExport();

        void onFinishExport(String url);

        void onGoingExport(int progress);

        void onCancelExport();

        void onFailExport(int errCode);
    }

    @Override
    public void onExportReady() {

    }

    @Override
    public void onExportCancel() {
        LogUtils.e(TAG, "onExportCancel");
        if (listener != null) {
            listener.onCancelExport();
        }

    }

    @Override
    public void onExportRunning(float progress) {
        if (!isExportFail && !mbUIRequireStop) {
            // The cast truncates, e.g. 42.9 is reported as 42.
            int intProgress = (int) progress;
            if (listener != null) {
                listener.onGoingExport(intProgress);
            }
        }
    }

    @Override
    public void onExportSuccess(String strPrjExportURL) {
        LogUtils.e(TAG, "onExportSuccess");
        // An empty path ends here silently: the listener gets neither a finish nor a failure
        // callback.
        if (TextUtils.isEmpty(strPrjExportURL)) {
            return;
        }

        LogUtilsV2.i("onExportSuccess video_fullPath=" + strPrjExportURL);

        // Refresh system MediaScanner.
        if (exportParams.isRefreshMediaScanner)
            MediaStoreUtil.deleteVideoRecord(mContext, strPrjExportURL);

        // When isRefreshMediaScanner is set, any old media-store record for the path is deleted
        // before the video info is read and a new record inserted.
        QEngine qEngine = AppContext.getInstance().getmVEEngine();
        VideoInfo videoInfo = XYVideoUtils.getVideoInfo(qEngine, strPrjExportURL);
        if (exportParams.isRefreshMediaScanner)
            MediaStoreUtil.insertMediaRecord(mContext, strPrjExportURL, videoInfo);

        final VeMSize destSize = XYVideoUtils.getVideoResolution(qEngine, strPrjExportURL);
        // A zero dimension becomes failure code 9999 through onExportFailed, so the listener gets
        // onFailExport instead of onFinishExport, and the media-store record inserted above stays.
        if (destSize.width == 0 || destSize.height == 0) {
            onExportFailed(9999, "Error during export,exported video with width or height is zero.");
            return;
        }

        if (exportParams.isRefreshMediaScanner)
            MediaScanUtils.scanMediaFiles(mContext,
                    new String[]{strPrjExportURL},
                    null,
                    null);
        // Parameter models built with a gifParam by ProjectExportPreManager clear this flag, so
        // those exports leave the project item untouched.
        if (exportParams.bNeedUpdatePathToPrj) {
            curItem.strPrjExportURL = strPrjExportURL;
            curItem.iIsModified = 2;
        }

        if (listener != null) {
            listener.onFinishExport(strPrjExportURL);
        }
    }

    @Override
    public void onExportFailed(int nErrCode, String errMsg) {
        LogUtils.e(TAG, "onExportFailed nErrCode=" + nErrCode + ";errMsg=" + errMsg);
        // Code 11 gets the low-disk toast here and also the low-memory toast further down.
        errProcess(nErrCode);
        String errMessage = "nErrCode:" + nErrCode + ";expType:" + exportParams.expType + ";errMsg:" + errMsg;
        LogUtilsV2.e(ProjectExportUtils.exportErrModel != null ? errMessage + "; engineinfo:" + ProjectExportUtils.exportErrModel : errMessage);
        // For 9429004 the shared static exportErrModel logged above is kept and the low-disk
        // warning shown; for any other code it is replaced with a fresh ExportErrModel after
        // logging.
        if (nErrCode == 9429004) {
            String strAlerMessage = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToast(mContext, strAlerMessage, 2000);
        } else {
            ProjectExportUtils.exportErrModel = new ExportErrModel();
        }
        isExportFail = true;
        if (nErrCode == 11 ||
                nErrCode == 3) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.ve_msg_low_memory_warning), 0);
        }

        if (listener != null) {
            listener.onFailExport(nErrCode);
        }
    }

    private void errProcess(int errCode) {
        if (errCode == 11) {
            if (mContext != null) {
                ToastUtils.showToastRes(mContext, R.string.ve_msg_low_diskspace_warning, 0);
            }
        }
    }

    @Override
    public void onProducerReleased() {

    }


    public void onUserCancel() {
        // The flag is set before asking for the asynchronous stop, so progress callbacks that
        // still arrive are not forwarded.
        mbUIRequireStop = true;
        mPrjExportUtils.asynStop();
    }

    /**
     * Returns false when external storage is not mounted, so the warning appears only for mounted
     * storage below the threshold.
     */
    private static boolean isStorageLow() {
        return "mounted".equals(Environment.getExternalStorageState())
                && (Environment.getExternalStorageDirectory().getUsableSpace() < DISK_SPACE_LOW_SIZE);
    }

}
