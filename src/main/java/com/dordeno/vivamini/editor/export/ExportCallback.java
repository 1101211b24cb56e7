/*
 * Reports an export's result path, numeric error, cancellation or percent progress.
 */
package com.dordeno.vivamini.editor.export;

public interface ExportCallback {

    void onSuccess(String proj);

    void onError(int state);

    void onCancelled();

    void onProgress(int progress);

}
