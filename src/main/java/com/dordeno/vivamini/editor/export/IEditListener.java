/*
 * Callbacks for export success with the output path, progress, failure codes and cancel.
 */
package com.dordeno.vivamini.editor.export;

public interface IEditListener {
    void onSuccess(String outPath);

    void onExportProgress(int progress);

    void onFail(int errCode);

    void onCancel();
}
