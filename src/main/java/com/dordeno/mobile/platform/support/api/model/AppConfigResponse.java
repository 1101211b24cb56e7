/*
 * Gson model of the config reply. BaseResponse supplies the success flag that AppConfigManager
 * reads, and data carries the efficacy list as a raw JsonObject, AB tags as a string and user
 * powers as an array.
 */
package com.dordeno.mobile.platform.support.api.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class AppConfigResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    @Keep
    public class Data {
        @SerializedName("efficacyList")
        public JsonObject efficacyList;

        @SerializedName("abTagList")
        public String abTagList;

        @SerializedName("userPowerList")
        public String[] userPowerList;
    }

}
