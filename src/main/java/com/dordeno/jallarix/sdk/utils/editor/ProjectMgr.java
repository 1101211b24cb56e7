package com.dordeno.jallarix.sdk.utils.editor;

import android.content.Context;
import android.os.Handler;

import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.slide.SlideProjectMgr;
import com.dordeno.jallarix.sdk.template.ThemeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jallarix.engine.storyboard.QStoryboard;

/**
 * The clip-by-clip projects of the editor: one current project, made empty by addEmptyProject
 * (which tells its handler MSG_PROJECT_CREATED when it is ready) and filled by inserting clips into
 * its storyboard. Projects are recorded in the SDK database.
 */
public class ProjectMgr {
    /** Sent to the handler given to addEmptyProject once the project exists. */
    public static final int MSG_PROJECT_CREATED = 0x10002001;

    private static volatile ProjectMgr instance;

    public String mCurrentProjectUrl = "";
    /** Scale applied to the export bit rate; 1 keeps the engine's default. */
    public float videoBitrateScale = 1.0f;

    private Context context;
    private ProjectItem currentItem;

    public static ProjectMgr getInstance() {
        if (instance == null) {
            synchronized (ProjectMgr.class) {
                if (instance == null) {
                    instance = new ProjectMgr();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new empty project becomes the current one. prjExtra is kept as the project's extra data.
     */
    public synchronized void addEmptyProject(Context context, Handler handler, String prjExtra) {
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(AppContext.getInstance().getmVEEngine());
        DataItemProject item = new DataItemProject();
        item.strPrjURL = SdkPaths.getProjectPath() + SlideProjectMgr.genProjName() + ".prj";
        item.prjThemeType = ThemeType.NONE.code;
        item.strExtra = prjExtra;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        item.strCreateTime = now;
        item.strModifyTime = now;
        new File(item.strPrjURL).getParentFile().mkdirs();
        ProjectFacade.saveProject(item);
        currentItem = new ProjectItem(item, storyboard);
        mCurrentProjectUrl = item.strPrjURL;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_PROJECT_CREATED);
        }
    }

    public synchronized ProjectItem getCurrentProjectItem() {
        return currentItem;
    }

    public synchronized DataItemProject getCurrentProjectDataItem() {
        return currentItem == null ? null : currentItem.mProjectDataItem;
    }

    public synchronized QStoryboard getCurrentStoryBoard() {
        return currentItem == null ? null : currentItem.mStoryBoard;
    }

    /** Saves the current project's record again (clip count, duration, stream size). */
    public synchronized void saveCurrentProject() {
        if (currentItem != null) {
            ProjectFacade.saveProject(currentItem.mProjectDataItem);
        }
    }

    /**
     * Removes the project with this url: its record, and its files when deleteFiles is set. The
     * current project is dropped when it is the one removed.
     */
    public synchronized void clearProject(Context context, String strPrjURL, int flag, boolean deleteFiles) {
        long id = ProjectFacade.getProjectId(strPrjURL);
        if (id != -1) {
            ProjectFacade.deleteProject(id);
        }
        if (deleteFiles && strPrjURL != null) {
            new File(strPrjURL).delete();
        }
        if (currentItem != null && strPrjURL != null && strPrjURL.equals(currentItem.mProjectDataItem.strPrjURL)) {
            currentItem = null;
            mCurrentProjectUrl = "";
        }
    }
}
