package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.model.GifExpModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * What one export makes: where (assignedPath, else the export folder), at which size and
 * resolution type, with which codecs, and whether the watermark is drawn.
 */
public class VideoExportParamsModel {
    public String assignedPath = "";
    public boolean isMvPrj;
    public boolean bHDExport;
    /** 0 normal, 1 HD 720, 2 HD 1080, 3 GIF. */
    public int expType;
    public GifExpModel gifParam;
    public boolean bNeedUpdatePathToPrj = true;
    public int decodeType;
    public int encodeType;
    public VeMSize mStreamSizeVe;
    public String mPrjPath;
    public boolean isExportLocal;
    public boolean bShowWaterMark;
    public boolean isRefreshMediaScanner = true;
    public float videoBitrateScales = 1.0f;
}
