/*
 * Turns a list of clip paths into a themed slideshow project, saves it and exports it to a video,
 * reporting through an ExportCallback. start registers a receiver for the save broadcasts and
 * emits true through a k chain, which leads to saveProject and the save service. The save-finish
 * broadcast then fits sizes and calls startExport, which runs a ProjectExporter. Saving fills 0 to
 * 12 of the progress and exporting fills 12 to 80. release removes the receiver, drops the
 * callback and closes the project.
 */
package com.dordeno.vivamini.editor.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.router.setting.SettingRouter;
import com.dordeno.jallarix.sdk.constant.SlideshowType;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.slide.SlideManager;
import com.dordeno.jallarix.sdk.slide.SlideProjectModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.XYSDKUtil;
import com.dordeno.jallarix.sdk.utils.engine.ExportQualityConfig;
import com.dordeno.jallarix.sdk.utils.engine.StoryboardSizeUtil;

import io.b.k;
import io.b.p;

import java.util.ArrayList;

import jallarix.engine.base.QStyle;
import jallarix.utils.QSize;

public class SlideshowSaver {

    private Context context;
    private long projectId;
    private ArrayList<String> clipPaths;
    private ExportCallback callback;
    private BroadcastReceiver receiver;
    private VeMSize videoSize;
    private ProjectExporter exporter;
    private SlideManager slideManager;

    /**
     * Starts true and is set true again by onStarted, then false on cancel, failure or success. It
     * decides whether cancel goes to the exporter and whether export progress is forwarded.
     */
    private volatile boolean ready = true;
    /**
     * Kept across runs so that the next startExport can switch to a software encode type after
     * certain errors.
     */
    private int lastErrorCode = 0;
    /**
     * Highest progress reported so far; save and export updates are forwarded only when they
     * exceed it.
     */
    private int progress = 0;

    public SlideshowSaver(Context context, long projectId, ArrayList<String> clipPaths, ExportCallback callback) {
        // Only the application context of the given context is stored. SlideManager.prepare runs
        // here, before start.
        this.context = context.getApplicationContext();
        this.projectId = projectId;
        this.clipPaths = clipPaths;
        this.callback = callback;

        this.slideManager = SlideManager.getInstance();
        this.slideManager.prepare();
    }

    public void start() {
        registerReceiver();
        // A single true value is emitted, and onNext ignores it and starts the save. An error in
        // that chain is reported as code 51.
        k.b(true).b(io.b.h.a_2.b()).a(io.b.h.a_2.b()).a(new p() {

            @Override
            public void onSubscribe(io.b.b.b_2 d) {

            }

            @Override
            public void onNext(Object t) {
                onPrepared((Boolean) t);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(51);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void cancel() {
        // While ready with an exporter, cancelling is left to the exporter, and onCancelled
        // arrives through the listener. Otherwise, including before the exporter exists or after
        // it has finished, the receiver is removed and onCancelled is called at once.
        if (ready && exporter != null) {
            exporter.cancel();
            return;
        }
        if (receiver != null) {
            androidx.f.a.a_2.a(context).a(receiver);
            receiver = null;
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    public void release() {
        if (receiver != null) {
            androidx.f.a.a_2.a(context).a(receiver);
            receiver = null;
        }
        // Clearing the callback keeps any later event from reaching the caller. The current
        // project is then closed through SlideshowManager.
        callback = null;
        SlideshowManager.getInstance().reopenProject(context.getApplicationContext());
        exporter = null;
    }

    private void onPrepared(Boolean ready) {
        saveProject();
    }

    private void saveProject() {
        // projectId serves as the theme id here, and exportVideo also uses it as the template id.
        SlideshowManager.getInstance().init(SlideshowType.STORY_THEME, projectId, "");
        ArrayList<TrimedClipItemDataModel> clipList = new ArrayList<>();
        for (String path : clipPaths) {
            TrimedClipItemDataModel clip = new TrimedClipItemDataModel();
            clip.filePath = path;
            clipList.add(clip);
        }
        exportVideo(projectId, clipList);
    }

    /**
     * Reads the template's export size only to choose the isPortrait flag; for example, 720 by
     * 1280 gives true because 720 < 1280. If the template has no file, or create does not return
     * 0, size keeps the values of a new QSize. destroy runs whenever a file path exists.
     */
    private void exportVideo(long templateId, ArrayList<TrimedClipItemDataModel> clipList) {
        QSize size = new QSize();
        XytInfo info = TemplateApi.getInfoById(templateId);
        String filePath = info != null ? info.filePath : null;
        if (!TextUtils.isEmpty(filePath)) {
            QStyle style = new QStyle();
            if (style.create(filePath, null, 1) == 0) {
                style.getThemeExportSize(size);
                style.getSlideShowSceCfgInfo();
            }
            style.destroy();
        }
        SlideshowManager.getInstance().saveProject(context, size.mWidth < size.mHeight, clipList);
    }

    private void registerReceiver() {
        // Any earlier receiver is removed first, so only one is registered at a time. The receiver
        // removes itself after the finish broadcast.
        if (receiver != null) {
            androidx.f.a.a_2.a(context).a(receiver);
            receiver = null;
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("slideshow.intent.action.prj.save.finish".equals(intent.getAction())) {
                    boolean result = intent.getBooleanExtra("result_key", false);
                    if (callback != null) {
                        // Export starts only if the save succeeded and prepareSize returned 0.
                        // Otherwise 53 means the save worked but there is no project, session or
                        // data item,
                        // and 52 means the save failed.
                        if (result && prepareSize() == 0) {
                            // The end of the save is reported as exactly 12 just before the export
                            // starts.
                            progress = 12;
                            callback.onProgress(progress);
                            startExport();
                        } else {
                            callback.onError(result ? 53 : 52);
                        }
                    }

                    if (receiver != null) {
                        androidx.f.a.a_2.a(context).a(receiver);
                        receiver = null;
                    }
                } else if ("slideshow.intent.action.prj.save.progress".equals(intent.getAction())) {

                    int progressCurrentTime = intent.getIntExtra("intent_task_progress_key", 0);
                    int progressTotalTime = intent.getIntExtra("intent_task_total", 0);

                    // A total of 0 or less is skipped, which also avoids dividing by zero.
                    if (progressTotalTime <= 0) {
                        return;
                    }

                    // Saving the project covers the first 12 percent of the overall progress
                    progressCurrentTime = progressCurrentTime >= progressTotalTime ? progressTotalTime : progressCurrentTime;
                    // Since the current value is capped at the total, 30 of 60 gives 12 * 30 / 60
                    // = 6. Integer division turns 4 of 60 into 0.
                    int progress = 12 * progressCurrentTime / progressTotalTime;

                    if (callback != null && SlideshowSaver.this.progress < progress) {
                        SlideshowSaver.this.progress = progress;
                        callback.onProgress(SlideshowSaver.this.progress);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("slideshow.intent.action.prj.save.finish");
        intentFilter.addAction("slideshow.intent.action.prj.save.progress");

        androidx.f.a.a_2.a(context).a(receiver, intentFilter);
    }

    private void startExport() {
        // prepareSize returned 0 just before this call, so the current project and its data item
        // were present.
        SlideProjectModel prjModel = slideManager.getCurrentProject();
        DataItemProject project = prjModel.mProjectDataItem;

        boolean isMV = project.isMVPrj();
        // Both 1 and 2 are in the HD set of createExportParams, and either becomes expType because
        // no GIF model is passed.
        int exportType = SettingRouter.isHDStatus() ? 2 : 1;
        VideoExportParamsModel params = ExportParamsFactory.createExportParams(project.strPrjURL, isMV, exportType, null);

        params.videoBitrateScales = ExportQualityConfig.getInstance().videoBitrateScales;

        // The exporter fits the slide session to the stream size from params and copies the
        // storyboard in its constructor.
        exporter = new ProjectExporter(AppContext.getApplication().getApplicationContext(),
                prjModel, params, listener);

        // After one of these engine errors in an earlier run, export with another encode type
        if (shouldReencode()) {
            params.encodeType = XYSDKUtil.getSWEncodeType();
            exporter.setParams(params);
        }

        exporter.start();

    }

    private boolean shouldReencode() {
        // Looks only at the code from the most recent failed export, since a successful run does
        // not clear it.
        return lastErrorCode == 9429005 || lastErrorCode == 20495;
    }

    /**
     * Returns 0 on success, or 1 when there is no current project, session or data item.
     */
    private int prepareSize() {
        SlideProjectModel prjModel = slideManager.getCurrentProject();
        if (prjModel == null) {
            return 1;
        }
        if (prjModel.slideSession == null || prjModel.mProjectDataItem == null) {
            return 1;
        }
        if (prjModel.mProjectDataItem != null) {
            // The session is fitted to the project's stream width and height here. ProjectExporter
            // fits it again to the size derived from params.
            videoSize = new VeMSize(prjModel.mProjectDataItem.streamWidth, prjModel.mProjectDataItem.streamHeight);
        }
        StoryboardSizeUtil.fitSessionSize(prjModel.slideSession, videoSize);
        return 0;
    }

    /**
     * Passes exporter events on to the callback. Each final event sets ready to false, so late
     * progress is ignored and cancel takes the direct path.
     */
    private ProjectExporter.ExportListener listener = new ProjectExporter.ExportListener() {

        @Override
        public void onStarted() {
            ready = true;
        }

        @Override
        public void onCancelled() {
            ready = false;
            if (callback != null) {
                callback.onCancelled();
            }
        }

        @Override
        public void onFailed(int errCode) {
            lastErrorCode = errCode;
            ready = false;
            if (callback != null) {
                callback.onError(errCode);
            }
        }

        @Override
        public void onSucceeded(String path) {
            ready = false;
            if (callback != null) {
                callback.onSuccess(path);
            }
        }

        @Override
        public void onProgress(int percent) {
            if (ready && callback != null) {
                // Export progress is mapped onto 12..80 of the overall progress
                int progress = (percent * 68 / 100) + 12;
                // For example, 50 percent gives 50 * 68 / 100 + 12 = 46, and 100 percent gives 80.
                // The value is forwarded only when it is higher than the last one.
                if (SlideshowSaver.this.progress < progress) {
                    SlideshowSaver.this.progress = progress;
                    callback.onProgress(SlideshowSaver.this.progress);
                }
            }
        }
    };

}
