package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * @Description：the data obtained by probing
 */
@Keep
public class ReportSourceResponse extends BaseResponse {
    /**
     * Null when the response has no "data" key.
     */
    @SerializedName("data")
    public Data data;


    @Keep
    public class Data {

        /**
         * Missing key reads as false, so monitoring stays off.
         */
        @SerializedName("status")
        public boolean status;//If true, do monitoring
    }
}
