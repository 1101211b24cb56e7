package com.dordeno.mobile.platform.httpcore;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every server reply carries. Each API's reply extends it with its own data.
 */
public class BaseResponse {
    /**
     * True when the server handled the request.
     */
    @SerializedName("success")
    public boolean success;

    /**
     * The server's result code, for example 10103007 when the user belongs to another zone.
     */
    @SerializedName("code")
    public long code;

    @SerializedName("message")
    public String message;
}
