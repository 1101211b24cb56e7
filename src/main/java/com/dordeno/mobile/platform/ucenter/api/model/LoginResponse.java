package com.dordeno.mobile.platform.ucenter.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Reply of the login and token calls. With code 10103007 the user belongs to another zone, which
 * data.zone names.
 */
public class LoginResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("uid")
        public Long uid;

        @SerializedName("token")
        public String token;

        @SerializedName("zone")
        public String zone;
    }
}
