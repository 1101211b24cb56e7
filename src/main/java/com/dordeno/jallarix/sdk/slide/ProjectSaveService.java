/*
 * Saving runs in three steps on one worker thread: set the theme, insert each source into the
 * current session while broadcasting progress, then fill the project's data and record it through
 * ProjectFacade. startProjectSave returns at once, so callers learn the outcome only by broadcast.
 * Saves queue and run in call order, and each one works on the project that SlideProjectMgr holds
 * as current when it runs.
 */
package com.dordeno.jallarix.sdk.slide;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.jallarix.sdk.EditorSdk;
import com.dordeno.jallarix.sdk.SdkEventListener;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.slideshowsession.QSlideShowSession;
import jallarix.utils.QSize;

/**
 * Fills the current slide-show project with its sources and records it, one save at a time on its
 * own thread. It tells how far it got with the local broadcast ACTION_SAVE_PROGRESS
 * (EXTRA_PROGRESS sources of EXTRA_TOTAL read) and ends with ACTION_SAVE_FINISH (EXTRA_RESULT).
 */
public class ProjectSaveService {
    public static final String ACTION_SAVE_FINISH = "slideshow.intent.action.prj.save.finish";
    public static final String ACTION_SAVE_PROGRESS = "slideshow.intent.action.prj.save.progress";
    public static final String EXTRA_RESULT = "result_key";
    public static final String EXTRA_PROGRESS = "intent_task_progress_key";
    public static final String EXTRA_TOTAL = "intent_task_total";

    /**
     * With a single thread, two saves never touch the session at the same time. As a daemon thread
     * it does not keep the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ProjectSaveService");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * isVertical picks the portrait stream size when the theme names none. The theme's export
     * size wins when its template file can be read.
     */
    public static void startProjectSave(Context context, boolean isVertical, ArrayList<TrimedClipItemDataModel> clipSrcList,
                                        String mediaPath, boolean isDraft, long themeId, String backCoverText,
                                        String titleText, String prjExtra) {
        // The application context and a copy of the list are taken on the caller's thread, so the
        // worker holds no Activity and later changes to clipSrcList do not reach the save.
        final Context appContext = context.getApplicationContext();
        final ArrayList<TrimedClipItemDataModel> clips = new ArrayList<>(clipSrcList);
        executor.execute(() -> {
            boolean result = save(appContext, isVertical, clips, mediaPath, themeId, titleText);
            // The finish broadcast goes out for a false result as well as a true one.
            Intent finish = new Intent(ACTION_SAVE_FINISH);
            finish.putExtra(EXTRA_RESULT, result);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(finish);
        });
    }

    private static boolean save(Context context, boolean isVertical, ArrayList<TrimedClipItemDataModel> clips,
                                String mediaPath, long themeId, String titleText) {
        SlideProjectItem item = SlideProjectMgr.getInstance().getCurrentProjectItem();
        if (item == null || item.mSlideShowSession == null) {
            return false;
        }
        QSlideShowSession session = item.mSlideShowSession;
        // A themeId of 0 leaves the session's theme as it is, and themeExportSize then looks up no
        // size.
        if (themeId != 0) {
            session.SetTheme(themeId);
        }
        int total = clips.size();
        for (int i = 0; i < total; i++) {
            String path = clips.get(i).mRawFilePath;
            // The first source with no path, or one the engine refuses with a non-zero return,
            // ends the save with false. Sources inserted before it stay in the session.
            if (path == null || session.InsertSource(new QMediaSource(QMediaSource.TYPE_FILE, path)) != 0) {
                return false;
            }
            Intent progress = new Intent(ACTION_SAVE_PROGRESS);
            // Progress counts from 1, so 3 sources give 1/3, 2/3, 3/3. An empty list sends no
            // progress.
            progress.putExtra(EXTRA_PROGRESS, i + 1);
            progress.putExtra(EXTRA_TOTAL, total);
            LocalBroadcastManager.getInstance(context).sendBroadcast(progress);
        }
        QSize size = themeExportSize(themeId);
        if (size == null) {
            size = isVertical ? new QSize(720, 1280) : new QSize(1280, 720);
        }
        DataItemProject data = item.mProjectDataItem;
        data.streamWidth = size.mWidth;
        data.streamHeight = size.mHeight;
        // Clip count and duration are read back from the storyboard, so they reflect what the
        // engine accepted.
        data.iPrjClipCount = session.GetStoryboard().getClipCount();
        data.iPrjDuration = session.GetStoryboard().getDuration();
        data.strPrjTitle = titleText;
        data.usedEffectTempId = themeId;
        if (mediaPath != null) {
            new File(mediaPath).mkdirs();
        }
        return ProjectFacade.saveProject(data) != -1;
    }

    /** The export size the theme's template file names, or null. */
    private static QSize themeExportSize(long themeId) {
        // Without a ready SDK, a callback or a theme, no path is looked up, and save falls back to
        // 720 x 1280 or 1280 x 720.
        SdkEventListener callback = EditorSdk.getInstance().isReady() ? EditorSdk.getInstance().getCallback() : null;
        String path = callback == null || themeId == 0 ? null : callback.getPathByKey(themeId);
        if (path == null) {
            return null;
        }
        QStyle style = new QStyle();
        QSize size = new QSize();
        try {
            if (style.create(path, null, 1) != 0 || style.getThemeExportSize(size) != 0) {
                return null;
            }
            return size;
        } finally {
            // The style is destroyed on every exit from the try, including the null returns.
            style.destroy();
        }
    }
}
