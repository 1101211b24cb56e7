package com.dordeno.mobile.platform.oss.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * An upload token: where and with which credentials one file goes to object storage, and the URL
 * it can be read from afterwards. expirySeconds is the token's lifetime.
 */
public class OSSUploadResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("ossType")
        public String ossType;
        @SerializedName("expirySeconds")
        public long expirySeconds;
        @SerializedName("accessKey")
        public String accessKey;
        @SerializedName("accessSecret")
        public String accessSecret;
        @SerializedName("securityToken")
        public String securityToken;
        @SerializedName("uploadHost")
        public String uploadHost;
        @SerializedName("filePath")
        public String filePath;
        @SerializedName("region")
        public String region;
        @SerializedName("bucket")
        public String bucket;
        @SerializedName("accessUrl")
        public String accessUrl;
        @SerializedName("configId")
        public long configId;
    }
}
