/*
 * Builds the VideoExportParamsModel that ProjectExportManager consumes from a project path, a
 * resolution choice and optional GIF parameters, with codec types from XYSDKUtil and the stream
 * size read from the saved project.
 */
package com.dordeno.vivamini.editor.export;

import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.model.GifExpModel;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.XYSDKUtil;

public class ProjectExportPreManager {

    public static VideoExportParamsModel getVideoExpParamsModel(String mPrjPath, boolean isMvPrj, int exportResolution, GifExpModel gifParam) {

        VideoExportParamsModel videoExportParamsModel = new VideoExportParamsModel();

        videoExportParamsModel.assignedPath = "";
        videoExportParamsModel.isMvPrj = isMvPrj;

        // Only resolutions 1, 2, 4 and 5 mark an HD export.
        videoExportParamsModel.bHDExport = (1 == exportResolution || 2 == exportResolution || 4 == exportResolution || 5 == exportResolution);
        videoExportParamsModel.expType = 0;
        // A gifParam takes over the export type: exportResolution 2 gives expType 2 without it and
        // expType 3 with it, and then the output path is not written back to the project.
        if (gifParam != null) {
            videoExportParamsModel.expType = 3;
            videoExportParamsModel.gifParam = gifParam;
            videoExportParamsModel.bNeedUpdatePathToPrj = false;
        } else {
            videoExportParamsModel.expType = exportResolution;
        }

        videoExportParamsModel.decodeType = XYSDKUtil.getDeCodeType();
        videoExportParamsModel.encodeType = XYSDKUtil.getEnCodeType();
        videoExportParamsModel.mStreamSizeVe = ProjectFacade.getProjectSize(mPrjPath);
        videoExportParamsModel.mPrjPath = mPrjPath;
        videoExportParamsModel.isExportLocal = true;


        return videoExportParamsModel;
    }
}
