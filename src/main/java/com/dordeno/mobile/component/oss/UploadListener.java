package com.dordeno.mobile.component.oss;

/**
 * What UploadTask tells about one job: onUploaded once the token is fresh (the upload itself
 * happens there), onFinished after it, onCancel when OssManager cancels the job.
 */
interface UploadListener {
    void onUploaded(UploadFileEntity request);

    void onFinished();

    void onCancel();
}
