/*
 * List reply for composite results. Each data entry describes one produced file: its id, type,
 * media URL, title, duration and cover images. count arrives as its own field and is not derived
 * from the list.
 */
package com.dordeno.mobile.platform.cloudcomposite.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

@Keep
public class CloudCompositeQueryListResponse extends BaseResponse {
    @SerializedName("data")
    public List<CloudCompositeQueryListResponse.Data> data;
    /**
     * This is read as sent and is not checked against data.size().
     */
    @SerializedName("count")
    public int count;

    @Keep
    public class Data {
        @SerializedName("fileId")
        public String fileId;
        /**
         * This is a long, the same type the make request uses for fileType.
         */
        @SerializedName("fileType")
        public long fileType;
        //  任务地址
        @SerializedName("fileUrl")
        public String fileUrl;
        //  任务标题
        @SerializedName("title")
        public String title;
        //  任务时长
        @SerializedName("duration")
        public String duration;
        //  任务封面gif图
        @SerializedName("coverGifUrl")
        public String coverGifUrl;
        /**
         * This is a still cover that sits next to the animated coverGifUrl.
         */
        @SerializedName("coverImageUrl")
        public String coverImageUrl;
        //  卡通图
        @SerializedName("cartoonImageUrl")
        public String cartoonImageUrl;
    }
}
