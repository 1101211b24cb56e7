package com.dordeno.jallarix.sdk.slide;

import android.content.Context;

import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.template.ThemeType;
import com.dordeno.jallarix.sdk.utils.editor.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import jallarix.engine.slideshowsession.QSlideShowSession;

/**
 * The slide-show projects of the editor: one current project, a QSlideShowSession on the engine
 * plus its record. ProjectSaveService fills and records it.
 */
public class SlideProjectMgr {
    private static volatile SlideProjectMgr instance;
    private static final AtomicLong lastName = new AtomicLong();

    public String mCurrentProjectUrl = "";
    private SlideProjectItem currentItem;

    public static SlideProjectMgr getInstance() {
        if (instance == null) {
            synchronized (SlideProjectMgr.class) {
                if (instance == null) {
                    instance = new SlideProjectMgr();
                }
            }
        }
        return instance;
    }

    public void init() {
        AppContext.getInstance().getmVEEngine();
    }

    /** A new project name from the time, never the same twice in one run, e.g. 20240501_130501_123. */
    public static String genProjName() {
        long now = System.currentTimeMillis();
        long previous;
        do {
            previous = lastName.get();
            if (now <= previous) {
                now = previous + 1;
            }
        } while (!lastName.compareAndSet(previous, now));
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
    }

    /**
     * A new project in projectDir becomes the current one: a slide-show session with no theme and
     * no sources yet.
     */
    public synchronized void addEmptyProject(ThemeType themeType, String projectDir, String prjExtra) {
        if (currentItem != null && currentItem.mSlideShowSession != null) {
            currentItem.mSlideShowSession.UnInit();
        }
        QSlideShowSession session = new QSlideShowSession();
        session.Init(AppContext.getInstance().getmVEEngine());
        DataItemProject item = new DataItemProject();
        String dir = projectDir.endsWith(File.separator) ? projectDir : projectDir + File.separator;
        item.strPrjURL = dir + "project.prj";
        item.prjThemeType = themeType.code;
        item.strExtra = prjExtra;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        item.strCreateTime = now;
        item.strModifyTime = now;
        currentItem = new SlideProjectItem(item, session);
        mCurrentProjectUrl = item.strPrjURL;
    }

    public synchronized SlideProjectItem getCurrentProjectItem() {
        return currentItem;
    }

    public synchronized QSlideShowSession getCurrentSlideShow() {
        return currentItem == null ? null : currentItem.mSlideShowSession;
    }

    public synchronized DataItemProject getCurrentProjectDataItem() {
        return currentItem == null ? null : currentItem.mProjectDataItem;
    }

    /**
     * Removes the project with this url: its record, and its folder when deleteFiles is set. The
     * current project is dropped when it is the one removed.
     */
    public synchronized void clearProject(Context context, String strPrjURL, int flag, boolean deleteFiles) {
        if (strPrjURL == null) {
            return;
        }
        long id = ProjectFacade.getProjectId(strPrjURL);
        if (id != -1) {
            ProjectFacade.deleteProject(id);
        }
        if (deleteFiles) {
            File dir = new File(strPrjURL).getParentFile();
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (dir != null) {
                dir.delete();
            }
        }
        if (currentItem != null && strPrjURL.equals(currentItem.mProjectDataItem.strPrjURL)) {
            if (currentItem.mSlideShowSession != null) {
                currentItem.mSlideShowSession.UnInit();
            }
            currentItem = null;
            mCurrentProjectUrl = "";
        }
    }
}
