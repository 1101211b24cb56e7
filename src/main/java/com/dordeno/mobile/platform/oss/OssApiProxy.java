/*
 * Requests an upload token through HttpCore. The params are wrapped in HttpCore's JSON envelope
 * for the same path the service posts to, and the call is subscribed on the io scheduler.
 */
package com.dordeno.mobile.platform.oss;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class OssApiProxy {

    interface OssService {
        @POST("api/rest/oss/requestUpload")
        Observable<OSSUploadResponse> requestUpload(@Body RequestBody body);
    }

    /**
     * Asks for an upload token; params holds fileName and, when known, configId. A failure while
     * building the request comes back through the stream.
     */
    public static Observable<OSSUploadResponse> requestUpload(JSONObject params) {
        try {
            // Service creation is inside the try as well, so ApiCreator's missing-environment
            // exception is also logged and returned as Observable.error.
            return HttpCore.createService(OssService.class, "api/rest/oss/requestUpload")
                    .requestUpload(JsonRequestBodyFactory.buildRequestBody("api/rest/oss/requestUpload", params))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", "OssApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
