package com.dordeno.jallarix.sdk.utils.editor.export;

/**
 * What one export tells its listener, on the thread that started it.
 */
public interface ExportListener {
    void onExportReady();

    void onExportCancel();

    /** progress from 0 to 100. */
    void onExportRunning(float progress);

    void onExportSuccess(String strPrjExportURL);

    void onExportFailed(int nErrCode, String errMsg);

    void onProducerReleased();
}
