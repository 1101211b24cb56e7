/*
 * Holds one process-wide slide project under construction. addEmptyProject creates a fresh project
 * directory and an empty project through SlideProjectMgr and applies the theme. It also keeps the
 * directory, theme ID and extra string, which saveProject later passes to ProjectSaveService.
 * Calling saveProject before addEmptyProject uses an empty path and theme 0.
 */
package com.dordeno.vivamini.editor.export;

import android.content.Context;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivamini.editor.R;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.slide.ProjectSaveService;
import com.dordeno.jallarix.sdk.slide.SlideProjectMgr;
import com.dordeno.jallarix.sdk.template.ThemeType;

import java.io.File;
import java.util.ArrayList;

import jallarix.engine.slideshowsession.QSlideShowSession;

public class SlideTaskInstance {

    private static SlideTaskInstance instance;

    private SlideProjectMgr mProjectMgr;

    private long mThemeID = 0;
    private String mProjMediaPath = "";

    private String prjExtraStr = "";

    private SlideTaskInstance(){
        mProjectMgr = SlideProjectMgr.getInstance();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static SlideTaskInstance getInstance(){
        if(instance == null){
            instance = new SlideTaskInstance();
        }
        return instance;
    }

    public void addEmptyProject(ThemeType themeType, long themeID, String prjExtraStr){

        this.mThemeID = themeID;

        this.prjExtraStr = prjExtraStr;

        // Each call makes a new directory named by SlideProjectMgr.genProjName, ending in a
        // separator, and replaces the path later used by saveProject.
        mProjMediaPath = SdkPaths.getProjectPath() + SlideProjectMgr.genProjName() + File.separator;

        FileUtils.createDirectory(mProjMediaPath);
        String projectDir = mProjMediaPath;

        mProjectMgr.mCurrentProjectUrl = "";

        mProjectMgr.addEmptyProject(themeType, projectDir, prjExtraStr);

        QSlideShowSession selectSession = mProjectMgr.getCurrentSlideShow();
        // The theme is set only when a session exists and themeID is non-zero; 0 leaves the theme
        // that addEmptyProject produced.
        if(selectSession != null && themeID != 0){
            selectSession.SetTheme(themeID);
        }
    }

    public void saveProject(Context context, boolean isMvPrj, ArrayList<TrimedClipItemDataModel> clipSrcList){
        ProjectSaveService.startProjectSave(context, isMvPrj, clipSrcList, mProjMediaPath,
                false,
                mThemeID,
                context.getString(R.string.vivamini_ve_default_back_cover_text),
                context.getString(R.string.vivamini_ve_default_prj_title_text),
                prjExtraStr);
    }

    /**
     * Does nothing when no project is current; otherwise clears that project by its URL.
     */
    public void deleteCurrPrj(Context context) {
        if (mProjectMgr == null) {
            return;
        }
        DataItemProject dataItemProject = mProjectMgr.getCurrentProjectDataItem();
        if (dataItemProject != null) {
            String strPrjURL = dataItemProject.strPrjURL;
            mProjectMgr.clearProject(context, strPrjURL, 3, true);
        }
    }

    public String getProjMediaPath() {
        return mProjMediaPath;
    }
}
