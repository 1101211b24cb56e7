/*
 * Builds the parameter model for exporting a project to a local file. The export type comes from
 * the requested size unless a GIF model is passed. The stream size, decoder and encoder are read
 * from the SDK at call time.
 */
package com.dordeno.vivamini.editor.export;

import com.dordeno.jallarix.sdk.model.GifExpModel;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.utils.XYSDKUtil;

public class ExportParamsFactory {

    public static VideoExportParamsModel createExportParams(String projectPath, boolean isMVPrj,
                                                            int exportSize, GifExpModel gifParam) {
        VideoExportParamsModel exportParams = new VideoExportParamsModel();
        exportParams.assignedPath = "";
        exportParams.isMvPrj = isMVPrj;
        // Sizes 1, 2, 4 and 5 mark an HD export, while 0 or 3, for example, leave bHDExport false.
        exportParams.bHDExport = exportSize == 1
                || 2 == exportSize
                || 4 == exportSize
                || 5 == exportSize;

        exportParams.expType = 0;
        // With a GIF model the type is 3 whatever exportSize is. The output path is then not
        // written back to the project, which ProjectExporter checks after a success.
        if (gifParam != null) {
            exportParams.expType = 3;
            exportParams.gifParam = gifParam;
            exportParams.bNeedUpdatePathToPrj = false;
        } else {
            exportParams.expType = exportSize;
        }
        exportParams.decodeType = XYSDKUtil.getDeCodeType();
        exportParams.encodeType = XYSDKUtil.getEnCodeType();
        exportParams.mStreamSizeVe = ProjectFacade.getProjectSize(projectPath);
        exportParams.mPrjPath = projectPath;
        exportParams.isExportLocal = true;
        return exportParams;
    }

}
