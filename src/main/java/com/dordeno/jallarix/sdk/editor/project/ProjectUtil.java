package com.dordeno.jallarix.sdk.editor.project;

import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.SdkUtil;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * Project helpers for export.
 */
public class ProjectUtil {

    /**
     * The size an export is made at: the project's stream size with its short side brought to
     * 1080 for a 1080p export (expType 2) or to 720 otherwise, keeping its shape, each side a
     * multiple of 16. A project without a stream size gives the default slide-show size.
     */
    public static VeMSize calcDestVideoSize(VideoExportParamsModel params) {
        VeMSize stream = params == null ? null : params.mStreamSizeVe;
        if (stream == null || stream.width <= 0 || stream.height <= 0) {
            return SdkUtil.getDefaultMvStreamSize();
        }
        int shortSide = params.expType == 2 ? 1080 : 720;
        float scale = shortSide / (float) Math.min(stream.width, stream.height);
        return SdkUtil.alignSizeTo16(new VeMSize(Math.round(stream.width * scale), Math.round(stream.height * scale)));
    }
}
