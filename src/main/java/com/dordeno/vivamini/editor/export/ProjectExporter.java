/*
 * Runs one engine export of a project and passes the engine's callbacks on to an ExportListener.
 * The constructor copies the project's storyboard, fitting slide sessions to the export stream
 * size first, and connects an ExportTask to this object. start then exports that copy with the
 * current params. On success the file is recorded in the media store, checked for a nonzero size
 * and possibly written back to the project. On failure the code is logged, warnings are shown and
 * the code is reported. The failed and cancelled flags stop progress from being forwarded once
 * either is set.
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
import com.dordeno.jallarix.common.bitmapfun.util.Utils;
import com.dordeno.jallarix.sdk.base.BaseProjectModel;
import com.dordeno.jallarix.sdk.editor.export.ExportSizeHelper;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.jallarix.sdk.slide.SlideProjectModel;
import com.dordeno.jallarix.sdk.utils.MediaStoreUtil;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.engine.EngineManager;
import com.dordeno.jallarix.sdk.utils.engine.StoryboardSizeUtil;
import com.dordeno.jallarix.sdk.utils.engine.VideoInfoUtil;
import com.dordeno.jallarix.sdk.utils.engine.export.EngineInfo;
import com.dordeno.jallarix.sdk.utils.engine.export.ExportConfig;
import com.dordeno.jallarix.sdk.utils.engine.export.ExportTask;
import com.dordeno.jallarix.sdk.utils.engine.export.VideoExportListener;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public class ProjectExporter implements VideoExportListener {

    private Context context;
    private DataItemProject projectItem;
    private QStoryboard storyboard;
    private ExportTask exportTask;
    private VideoExportParamsModel params;

    /**
     * start resets both flags. failed is set in onExportFailed and cancelled in cancel, and either
     * one makes onExportProgress drop updates.
     */
    private boolean failed = false;
    private boolean cancelled = false;
    private ExportListener listener;

    public ProjectExporter(Context context, BaseProjectModel prj, VideoExportParamsModel params, ExportListener l) {
        this.context = context;
        this.listener = l;
        this.params = params;

        // A slide project has both its storyboard and its session fitted to the export stream size
        // before duplication, so the copy has the export dimensions. Other projects are copied
        // unchanged.
        if (prj instanceof SlideProjectModel) {
            SlideProjectModel prjSlideModel = (SlideProjectModel) prj;
            VeMSize streamSize = ExportSizeHelper.getStreamSize(params);
            StoryboardSizeUtil.fitStoryboardSize(prjSlideModel.slideSession.GetStoryboard(), streamSize);
            StoryboardSizeUtil.fitSessionSize(prjSlideModel.slideSession, streamSize);
            storyboard = prjSlideModel.slideSession.DuplicateStoryboard();
        } else {
            storyboard = new QStoryboard();
            prj.getStoryboard().duplicate(storyboard);
        }
        this.projectItem = prj.mProjectDataItem;
        ExportConfig config = new ExportConfig(0L);
        this.exportTask = new ExportTask(EngineManager.getInstance().getEngine(), config);
        this.exportTask.setListener(this);
    }

    /**
     * Only runs started after this call are affected, because start reads params.mPrjPath and
     * passes params to the task.
     */
    public void setParams(VideoExportParamsModel params) {
        this.params = params;
    }

    /**
     * onStarted fires before the flags are reset and before the task runs. The low-disk check only
     * shows a toast, and the export still starts.
     */
    public void start() {
        if (listener != null) {
            listener.onStarted();
        }
        failed = false;
        if (hasLowDiskSpace()) {
            String note = context.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToast(context, note, 2000);
        }
        cancelled = false;
        exportTask.export(params.mPrjPath, storyboard, params);
    }

    @Override
    public void onExportCancel() {
        LogUtils.e("ProjectExportManager", "onExportCancel");
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onExportProgress(float p) {
        if (failed || cancelled) {
            return;
        }

        // The float is truncated, so 45.9 is reported as 45.
        int nProgress = (int) p;

        if (listener != null) {
            listener.onProgress(nProgress);
        }
    }

    @Override
    public void onExportStart() {

    }

    @Override
    public void onExportSuccess(String strPrjExportURL) {
        LogUtils.e("ProjectExportManager", "onExportSuccess");
        // An empty path returns without any listener call, so the caller gets neither a success
        // nor a failure.
        if (TextUtils.isEmpty(strPrjExportURL)) {
            return;
        }
        LogUtilsV2.i("onExportSuccess video_fullPath=" + strPrjExportURL);
        // Any existing media record for the path is deleted before a new one is inserted with the
        // probed video info.
        MediaStoreUtil.deleteVideoRecord(context, strPrjExportURL);
        QEngine engine = EngineManager.getInstance().getEngine();
        VideoInfo videoInfo = VideoInfoUtil.getVideoInfo(engine, strPrjExportURL);
        MediaStoreUtil.insertMediaRecord(context, strPrjExportURL, videoInfo);
        VeMSize videoSize = VideoInfoUtil.getVideoSize(engine, strPrjExportURL);
        // A zero width or height is reported through onExportFailed with code 9999. That sets
        // failed and calls onFailed instead of onSucceeded.
        if (videoSize.width == 0 || videoSize.height == 0) {
            onExportFailed(9999, "Error during export,exported video with width or height is zero.");
            return;
        }
        MediaScanUtils.scanMediaFiles(context, new String[]{strPrjExportURL}, null, null);
        // GIF params from ExportParamsFactory turn this off, so the project keeps its previous
        // export path.
        if (params.bNeedUpdatePathToPrj) {
            projectItem.strPrjExportURL = strPrjExportURL;
            projectItem.iIsModified = 2;
        }

        if (listener != null) {
            listener.onSucceeded(strPrjExportURL);
        }

    }

    @Override
    public void onExportEnd() {

    }

    /**
     * Error 11 leads to two toasts: the disk warning from showDiskWarning and the low-memory
     * warning. Code 9429004 shows the disk warning and keeps ExportTask.engineInfo. Any other code
     * replaces engineInfo with a new EngineInfo after it has been logged.
     */
    @Override
    public void onExportFailed(int errCode, String info) {
        LogUtils.e("ProjectExportManager", "onExportFailed nErrCode=" + errCode + ";errMsg=" + info);
        showDiskWarning(errCode);
        String errMsgFull = "nErrCode:" + errCode + ";expType:" + params.expType + ";" + "errMsg:" + info;
        if (ExportTask.engineInfo != null) {
            errMsgFull += "; engineinfo:" + ExportTask.engineInfo;
        }
        LogUtilsV2.e(errMsgFull);
        if (errCode == 9429004) {
            String note = context.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToast(context, note, 2000);
        } else {
            ExportTask.engineInfo = new EngineInfo();
        }
        failed = true;
        if (errCode == 11 || errCode == 3) {
            ToastUtils.showToast(context,context.getString(R.string.ve_msg_low_memory_warning), 0);
        }

        if (listener != null) {
            listener.onFailed(errCode);
        }
    }

    private void showDiskWarning(int errCode) {
        if (errCode == 11 && context != null) {
            ToastUtils.showToastRes(
                    context,
                    R.string.ve_msg_low_diskspace_warning, 0);
        }
    }

    /**
     * The flag is set before the task is cancelled, so progress callbacks arriving in between are
     * dropped. The listener learns of the cancel only through onExportCancel.
     */
    public void cancel() {
        cancelled = true;
        exportTask.cancel();
    }

    /**
     * Space counts as low only when external storage is mounted and has under 50 * 1024 * 1024 =
     * 52,428,800 usable bytes. Unmounted storage counts as not low.
     */
    private static boolean hasLowDiskSpace() {
        return (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && (Utils.getUsableSpace(Environment
                .getExternalStorageDirectory()) < 50 * 1024 * 1024));
    }

    /**
     * SlideshowSaver implements this and uses onStarted and the final events to track whether an
     * export is running.
     */
    public interface ExportListener {

        void onStarted();

        void onCancelled();

        void onFailed(int errCode);

        void onSucceeded(String filepath);

        void onProgress(int progress);
    }
}
