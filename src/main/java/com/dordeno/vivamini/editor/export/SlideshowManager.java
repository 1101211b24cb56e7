/*
 * Keeps the SlideManager together with the theme, folder and title of the slideshow project being
 * built. init must run first, because it creates the project and sets these fields. saveProject
 * then passes those fields and the clips to ProjectSaveService, and reopenProject closes the
 * current project.
 */
package com.dordeno.vivamini.editor.export;

import android.content.Context;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivamini.editor.R;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.constant.SlideshowType;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.slide.ProjectSaveService;
import com.dordeno.jallarix.sdk.slide.SlideManager;

import java.io.File;
import java.util.ArrayList;

import jallarix.engine.slideshowsession.QSlideShowSession;

public class SlideshowManager {

    private static SlideshowManager instance;
    private SlideManager slideManager;

    private long themeId = 0;
    private String projectDir = "";
    private String projectTitle = "";

    private SlideshowManager() {
        this.slideManager = SlideManager.getInstance();
    }

    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static SlideshowManager getInstance() {
        if (instance == null) {
            instance = new SlideshowManager();
        }
        return instance;
    }

    /**
     * The third argument is stored as the project title and also passed to createProject. prjUrl
     * is cleared before a project is created in the folder built from SdkPaths and the
     * SlideManager folder name. A theme of 0 or a missing session skips SetTheme.
     */
    public void init(SlideshowType type, long themeId, String blogConfig) {
        this.themeId = themeId;
        this.projectTitle = blogConfig;
        this.projectDir = SdkPaths.getProjectPath() + SlideManager.getProjectFolderName() + File.separator;
        String lastProjectPath = projectDir;
        slideManager.prjUrl = "";
        slideManager.createProject(type, lastProjectPath, blogConfig);
        QSlideShowSession session = slideManager.getSlideShowSession();
        if (session != null && themeId != 0) {
            session.SetTheme(themeId);
        }
    }

    /**
     * Uses projectDir, themeId and projectTitle from the latest init, plus the default cover and
     * title strings from resources.
     */
    public void saveProject(Context context, boolean isPortrait, ArrayList<TrimedClipItemDataModel> clipModelList) {
        ProjectSaveService.startSave(context, isPortrait, clipModelList, projectDir, false, themeId,
                context.getString(R.string.vivamini_ve_default_back_cover_text),
                context.getString(R.string.vivamini_ve_default_prj_title_text), projectTitle);
    }

    /**
     * Closes the current project item at its strPrjURL if there is one. With no manager or no
     * item, nothing happens.
     */
    public void reopenProject(Context context) {
        if (slideManager == null) {
            return;
        }

        DataItemProject projectItem = slideManager.getCurrentProjectItem();
        if (projectItem != null) {
            String projectPath = projectItem.strPrjURL;
            slideManager.closeProject(context, projectPath, 3, true);
        }
    }
}
