package com.dordeno.mobile.component.oss.listener;

/**
 * The caller's view of one upload; taskId is the key it was submitted under. url is where the
 * uploaded file can be read.
 */
public interface UploadListener {
    void onUploadSuccess(String taskId, String url);

    void onUploadProgress(String taskId, int progress);

    void onUploadFailed(String taskId, int errorCode, String extCode);
}
