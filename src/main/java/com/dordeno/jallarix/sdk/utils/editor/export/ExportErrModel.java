package com.dordeno.jallarix.sdk.utils.editor.export;

/**
 * What the engine reported of the last failed export, for the error log.
 */
public class ExportErrModel {
    public int errCode;
    public String errMsg;
    public String outputPath;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "ExportErrModel{errCode=" + errCode + ", errMsg=" + errMsg + ", outputPath=" + outputPath
                + ", size=" + width + "x" + height + "}";
    }
}
