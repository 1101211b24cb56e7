/*
 * Gson model of a banner list reply. Each item's infoType is meant to match TYPE_IMAGE or
 * TYPE_VIDEO, and that type decides how configUrl is read. count arrives as its own field and is
 * not derived from the list.
 */
package com.dordeno.mobile.platform.support.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * 海报配置信息
 */

public class BannerConfig extends BaseResponse {
    /**
     * 图片配置
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 视频配置
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * Gson leaves this null when the reply has no data field, and nothing here ties its size to
     * count.
     */
    @SerializedName("data")
    public List<Item> data;

    /**
     * 配置条目个数
     */
    @SerializedName("count")
    public int count;

    @Keep
    public class Item {
        /**
         * 信息类型 1图片 2视频
         */
        @SerializedName("infoType")
        public int infoType;

        /**
         * 发布时间
         */
        @SerializedName("publishTime")
        public long publishTime;

        /**
         * 图片链接或视频Id
         */
        @SerializedName("configUrl")
        public String configUrl;

        /**
         * 标题
         */
        @SerializedName("configTitle")
        public String configTitle;

        /**
         * 内容摘要
         */
        @SerializedName("configDetail")
        public String configDetail;

        /**
         * 模式代码
         */
        @SerializedName("modelCode")
        public String modelCode;

        /**
         * 模式内容
         */
        @SerializedName("modelContent")
        public String modelContent;

        /**
         * 事件代码
         */
        @SerializedName("eventCode")
        public int eventCode;

        /**
         * 事件内容
         */
        @SerializedName("eventContent")
        public String eventContent;

        /**
         * 排序号
         */
        @SerializedName("orderNo")
        public int orderNo;

        /**
         * 配置id
         */
        @SerializedName("vcmConfigId")
        public int vcmConfigId;

        /**
         * 配置Id
         */
        @SerializedName("configId")
        public long configId;
    }
}
