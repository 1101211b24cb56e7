/*
 * Reply for a single composite task. Besides the media fields found in list entries, it returns
 * taskId and businessId, the same ids a make reply hands back, so a caller can match the result to
 * its request. It also returns the templateCode used.
 */
package com.dordeno.mobile.platform.cloudcomposite.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

@Keep
public  class CloudCompositeQueryResponse  extends BaseResponse {
    @SerializedName("data")
    public CloudCompositeQueryResponse.Data data;
    /**
     * duration is kept as a string, so any numeric use needs parsing by the caller.
     */
    @Keep
    public class Data {
        @SerializedName("taskId")
        public String taskId;
        @SerializedName("fileId")
        public String fileId;
        @SerializedName("businessId")
        public String businessId;
        /**
         * This is a long, matching the fileType sent in the make request.
         */
        @SerializedName("fileType")
        public long fileType;
        @SerializedName("fileUrl")
        //  任务地址
        public String fileUrl;
        @SerializedName("title")
        //  任务标题
        public String title;
        @SerializedName("duration")
        //  任务时长
        public String duration;
        @SerializedName("coverGifUrl")
        //  任务封面gif图
        public String coverGifUrl;
        @SerializedName("coverImageUrl")
        public String coverImageUrl;
        @SerializedName("cartoonImageUrl")
        //  卡通图
        public String cartoonImageUrl;
        @SerializedName("templateCode")
        public String templateCode;
    }
}
