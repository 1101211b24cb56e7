/*
 * Reply to a make request. It adds a data object to BaseResponse's common fields, holding the
 * business and task ids for the new task and the engine's code and message.
 */
package com.dordeno.mobile.platform.cloudcomposite.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

@Keep
public  class CloudCompositeMakeResponse extends BaseResponse {
    @SerializedName("data")
    public CloudCompositeMakeResponse.Data data;

    /**
     * Fields are public and have no setters or getters, so callers read them directly after Gson
     * fills them.
     */
    @Keep
    public class Data {
        @SerializedName("businessId")
        public String businessId;
        @SerializedName("taskId")
        public String taskId;
        @SerializedName("engineCode")
        public String engineCode;
        @SerializedName("engineMessage")
        public String engineMessage;
    }
}
