/*
 * Response body for device registration: BaseResponse fields plus a "data" object carrying the
 * duiddigest and code strings mapped by Gson.
 */
package com.dordeno.mobile.platform.device.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class DeviceResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    @Keep
    public class Data {
        @SerializedName("duiddigest")
        public String duiddigest;

        @SerializedName("code")
        public String code;
    }
}
