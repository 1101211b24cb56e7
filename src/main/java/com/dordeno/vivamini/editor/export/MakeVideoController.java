/*
 * Turns a trimmed and cropped segment of one video into an MP4 in the app's files directory, and
 * can also extract evenly spaced thumbnails of that video. makeVideo needs a current project in
 * ProjectMgr, which beginCreateProject requests on an io thread through MakeVideoTaskInstance,
 * passing a main-looper handler. makeVideo then inserts the clip into the current storyboard and
 * starts the export through ProjectExportManager. Export callbacks update isExporting and
 * lastErrorCode and forward to the IEditListener. A handler message with what 268443649 triggers
 * thumbnail extraction. release drops the listener and the export manager and calls
 * SlideTaskInstance to delete the current project.
 */
package com.dordeno.vivamini.editor.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dordeno.base.tools.FileNameUtils;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.XYSDKUtil;
import com.dordeno.jallarix.sdk.utils.editor.ProjectMgr;
import com.dordeno.jallarix.sdk.utils.editor.XYStoryBoardUtil;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class MakeVideoController {
    public static final String TAG = "MakeVideoController";

    public static final int ERR_CREATE_AND_SAVE_FAIL = 51;
    public static final int ERR_CREATE_RESULT_FAIL = 52;
    public static final int ERR_CURRENT_PRJ_NULL = 53;
    /**
     * Progress is split into two parts: the first 12 points come before export, and export
     * progress 0..100 maps onto the next 68, so reported values run from 12 to 80.
     */
    private static final int PROGRESS_CREATE = 12;
    private static final int PROGRESS_EXPORT = 68;


    private Context context;
    /**
     * This starts as true. cancelExport routes to the export manager only when this is set and a
     * manager exists; otherwise it calls onCancel directly.
     */
    private volatile boolean isExporting = true;
    private long mThemeId;
    private String videoPath;
    /**
     * Error code of the previous export on this controller, which handleExport checks to choose
     * software encoding. A finished export resets it to 0.
     */
    private int lastErrorCode = 0;
    private long startTime = 0;
    private long duration = 0;
    private Rect mRec;
    /**
     * Highest progress reported so far. makeVideo resets it to 0 for each export.
     */
    private int mProgress = 0;
    private int resultWidth;
    private int resultHeight;
    private IThumbListener listener = null;
    private int targetWidth;
    private int targetHeight;
    private int thumbCount;

    private IEditListener mIEditListener;
    private ProjectExportManager mPrjExportMgr;
    private VeMSize mStreamSize;
    private ProjectMgr mProjectMgr;

    /**
     * Bound to the main looper and holding this controller only weakly. It is handed to
     * ProjectMgr.addEmptyProject, and the only message it acts on starts thumbnail extraction.
     */
    private final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper(), this);

    private ProjectExportManager.ExportOpListener exportListener = new ProjectExportManager.ExportOpListener() {
        @Override
        public void onPreExport() {
            isExporting = true;
        }

        @Override
        public void onCancelExport() {
            isExporting = false;
            if (mIEditListener != null) {
                mIEditListener.onCancel();
            }
        }

        @Override
        public void onFailExport(int errCode) {
            lastErrorCode = errCode;
            isExporting = false;
            if (mIEditListener != null) {
                mIEditListener.onFail(errCode);
            }
        }

        @Override
        public void onFinishExport(String outFile) {
            isExporting = false;
            lastErrorCode = 0;

            if (mIEditListener != null) {
                mIEditListener.onSuccess(outFile);
            }
        }

        @Override
        public void onGoingExport(final int progress) {
            if (isExporting && mIEditListener != null) {
                // Export progress 50 gives 12 + 50 * 68 / 100 = 46. The multiplication comes
                // before the integer division, so precision is kept.
                int realProgress = PROGRESS_CREATE + progress * PROGRESS_EXPORT / 100;
                // Only increases are forwarded, so repeated or lower values from the exporter
                // never move the reported progress backwards.
                if (mProgress < realProgress) {
                    mProgress = realProgress;
                    mIEditListener.onExportProgress(mProgress);
                }
            }
        }
    };


    public MakeVideoController(Context context, long theme_id, String videoPath, IEditListener editListener) {
        // Stores the application context rather than the caller's, while ProjectMgr is initialised
        // with the context as passed.
        this.context = context.getApplicationContext();
        this.mThemeId = theme_id;
        this.videoPath = videoPath;
        this.mIEditListener = editListener;
        mProjectMgr = ProjectMgr.getInstance();
        mProjectMgr.init(context);
    }

    public void makeVideo(long startTime, long duration, Rect rec, int resultWidth, int resultHeight) {
        this.startTime = startTime;
        this.duration = duration;
        mRec = rec;
        this.resultHeight = resultHeight;
        this.resultWidth = resultWidth;
        mProgress = 0;

        // createClip must run first because it inserts the trimmed clip into the storyboard that
        // handleExport then exports; both run on the caller's thread.
        createClip();
        handleExport();

    }

    private static class InternalHandler extends Handler {
        /**
         * The weak reference lets the controller be collected while messages are still queued;
         * once it is cleared, the message does nothing.
         */
        private final WeakReference<MakeVideoController> mController;

        public InternalHandler(Looper mainLooper, MakeVideoController makeVideoController) {
            super(mainLooper);
            mController = new WeakReference<>(makeVideoController);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 268443649:
                    if (mController.get() != null) {
                        mController.get().createThumbList();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void addThumListener(IThumbListener iThumbListener, int targetWidth, int targetHeight, int thumbCount) {
        this.listener = iThumbListener;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.thumbCount = thumbCount;
    }

    /**
     * Reads thumbCount frames spread evenly over the video, each scaled to the target size, and
     * hands them to the thumbnail listener in order on the main thread.
     */
    @SuppressLint("CheckResult")
    private void createThumbList() {
        // Copies the listener into a local, so a later addThumListener call cannot change which
        // listener this run reports to.
        final IThumbListener thumbListener = listener;
        // No listener or a non-positive count means no work, which also keeps the division by
        // thumbCount below from dividing by zero.
        if (thumbListener == null || thumbCount <= 0) {
            return;
        }
        Observable.<Bitmap>create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Missing duration metadata falls back to 0, and then every frame is requested at
                // time 0.
                long durationMs = value == null ? 0 : Long.parseLong(value);
                for (int i = 0; i < thumbCount; i++) {
                    // Frame times are in microseconds: a 10000 ms video with 4 thumbs requests 0,
                    // 2500000, 5000000 and 7500000, so the last frame is never taken at the very
                    // end.
                    Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / thumbCount);
                    if (frame == null) {
                        // A missing frame ends the whole sequence: the error handler reports
                        // ERR_CREATE_RESULT_FAIL and no further thumbs arrive.
                        throw new IllegalStateException("no frame " + i);
                    }
                    emitter.onNext(Bitmap.createScaledBitmap(frame, targetWidth, targetHeight, true));
                }
                emitter.onComplete();
            } finally {
                // Runs in finally, so the retriever is released both on success and when any frame
                // step throws.
                retriever.release();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumbListener::getThumb, e -> thumbListener.onFail(ERR_CREATE_RESULT_FAIL));
    }

    @SuppressLint("CheckResult")
    public void beginCreateProject() {
        // Runs createProject on an io thread; any exception from it is only printed.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(v -> {
            createProject();
        }, Throwable::printStackTrace);
    }

    private void createClip() {
        MakeVideoTaskInstance.getInstance()
                .changeVideo(videoPath, Integer.parseInt("" + startTime), Integer.parseInt("" + duration), mRec);
    }

    public void cancelExport() {
        if (isExporting && mPrjExportMgr != null) {
            mPrjExportMgr.onUserCancel();
        } else {
            if (mIEditListener != null) {
                mIEditListener.onCancel();
            }
        }
    }

    private void createProject() {
        MakeVideoTaskInstance.getInstance().addEmptyProject(context, sHandler, mThemeId, "");
    }

    private void handleExport() {
        String dirPath;

        // A missing current project or missing project data yields 1, and the listener is then
        // given failure code 2008.
        int result = onProjectCreated();
        if (result != 0) {
            mIEditListener.onFail(2008);
            return;
        }

        ProjectItem projectItem = mProjectMgr.getCurrentProjectItem();
        DataItemProject projectDataItem = projectItem.mProjectDataItem;
        boolean isMVPrj = projectDataItem.isMVPrj();
        VideoExportParamsModel exportParamsModel =
                ProjectExportPreManager.getVideoExpParamsModel(projectDataItem.strPrjURL, isMVPrj, 0, null);
        // Export parameters are derived from the project URL, and the stream size is then replaced
        // by the requested result size.
        exportParamsModel.mStreamSizeVe = new VeMSize(resultWidth, resultHeight);

        // The output goes to <filesDir>/makevideo/<generated name>.mp4.
        dirPath = context.getFilesDir().getPath() + "/makevideo/" + FileNameUtils.generateFileName() + ".mp4";
        Log.e(TAG, "dirPath" + dirPath);

        exportParamsModel.assignedPath = dirPath;
        exportParamsModel.isRefreshMediaScanner = false;
        exportParamsModel.videoBitrateScales = ProjectMgr.getInstance().videoBitrateScale;
        mPrjExportMgr = new ProjectExportManager(AppContext.getApplication().getApplicationContext(), projectItem, exportParamsModel, exportListener);
        // lastErrorCode comes from this controller's previous export, so the software-encoder
        // switch applies only when makeVideo is run again after such a failure.
        if (isHWError()) {
            exportParamsModel.encodeType = XYSDKUtil.getSWEncodeType();
            mPrjExportMgr.updateExportParams(exportParamsModel);
        }
        mPrjExportMgr.exportVideo();
    }

    // encoder errors after which export falls back to software encoding
    private boolean isHWError() {
        return lastErrorCode == 9429005 ||
                lastErrorCode == 20495;
    }

    private int onProjectCreated() {
        ProjectItem projectItemNew = mProjectMgr.getCurrentProjectItem();
        if (projectItemNew == null) {
            return 1;
        }

        if (projectItemNew.mProjectDataItem != null) {
            // The project's own stream width and height are applied to the current storyboard's
            // resolution before export.
            mStreamSize = new VeMSize(projectItemNew.mProjectDataItem.streamWidth, projectItemNew.mProjectDataItem.streamHeight);
        } else {
            return 1;
        }

        Log.e(TAG, mStreamSize.height + "--" + mStreamSize.width);
        XYStoryBoardUtil.updateStoryboardResolution(mProjectMgr.getCurrentStoryBoard(), mStreamSize);
        return 0;
    }

    public void release() {
        mIEditListener = null;

        SlideTaskInstance.getInstance().deleteCurrPrj(context.getApplicationContext());

        mPrjExportMgr = null;
    }
}
