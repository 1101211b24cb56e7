package com.dordeno.mobile.component.oss.listener;

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

/**
 * Either a response with a null error, or a null response with the error's message.
 */
public interface ResponseCallback {
    void onResponse(OSSUploadResponse response, String error);
}
