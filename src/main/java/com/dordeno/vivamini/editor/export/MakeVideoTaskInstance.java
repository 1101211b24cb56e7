/*
 * Lazily created shared holder around ProjectMgr. It sets up an empty project, inserts a single
 * trimmed and cropped video clip into the current storyboard, and clears the current project.
 */
package com.dordeno.vivamini.editor.export;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.huantansheng.easyphotos.utils.video.VideoUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.editor.cache.ClipModelV2;
import com.dordeno.jallarix.sdk.editor.clip.ClipUtil;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.slide.SlideProjectMgr;
import com.dordeno.jallarix.sdk.utils.editor.ProjectMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeVideoTaskInstance {
    private static MakeVideoTaskInstance instance;
    private ProjectMgr mProjectMgr;
    private long mThemeID = 0;
    private String mProjMediaPath = "";
    private String prjExtraStr = "";

    public static MakeVideoTaskInstance getInstance() {
        if (instance == null) {
            instance = new MakeVideoTaskInstance();
        }

        return instance;
    }

    private MakeVideoTaskInstance() {
        mProjectMgr = ProjectMgr.getInstance();
    }


    public void addEmptyProject(Context context, Handler mHandler, long theme_id, String tempFilePath) {
        // The temp path is stored and also passed on to ProjectMgr. Each call also creates a media
        // directory with a freshly generated project name under the SDK project path.
        mThemeID = theme_id;
        prjExtraStr = tempFilePath;

        mProjMediaPath = SdkPaths.getProjectPath() + SlideProjectMgr.genProjName() + File.separator;
        FileUtils.createDirectory(mProjMediaPath);

        mProjectMgr.mCurrentProjectUrl = "";
        mProjectMgr.addEmptyProject(context, mHandler, tempFilePath);
    }

    public void changeVideo(String videoPath, int start, int duration, Rect rec) {
        List<ClipModelV2> mClipList = new ArrayList<>();
        ClipModelV2 clipModel = new ClipModelV2();
        clipModel.setClipFilePath(videoPath);
        clipModel.setSrcStart(0);
        // The source spans the whole file, starting at 0 and running for the length VideoUtils
        // reports, parsed as an int from its string form. The trim start and trim length then
        // select the segment to keep.
        clipModel.setSrcLength(Integer.parseInt("" + VideoUtils.getDuration(videoPath)));
        clipModel.setClipTrimLength(duration);
        clipModel.setClipTrimStart(start);
        mClipList.add(clipModel);
        // The one-clip list goes in at index 0 of the current storyboard, with rec as the crop
        // rectangle.
        ClipUtil.insertClipList(mProjectMgr, mProjectMgr.getCurrentStoryBoard(), mClipList, 0, rec);
    }

    public void deleteCurrPrj(Context context) {
        if (mProjectMgr == null) {
            return;
        }

        DataItemProject currentProjectDataItem = mProjectMgr.getCurrentProjectDataItem();
        // Nothing happens when there is no current project; otherwise that project is cleared by
        // its URL with the arguments 3 and true.
        if (currentProjectDataItem != null) {
            String strPrjURL = currentProjectDataItem.strPrjURL;
            mProjectMgr.clearProject(context, strPrjURL, 3, true);
        }
    }

    public String getProjMediaPath() {
        return mProjMediaPath;
    }
}
