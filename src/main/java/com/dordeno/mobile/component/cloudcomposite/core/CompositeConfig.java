package com.dordeno.mobile.component.cloudcomposite.core;

import androidx.annotation.Keep;

/**
 * Title: CompositeConfig
 * <p>
 * Description:云合成配置项
 */
@Keep
public class CompositeConfig {

    private int queryPeriod;

    private int queryMaxCount;

    private int quality;

    private int threshold;

    private CompositeRequest request;

    /**
     * @param queryPeriod   查询云服务器间隔时间
     * @param queryMaxCount 查询云服务器最大次数
     * @param threshold     上传图片压缩阈值
     * @param request       合成信息
     */
    public CompositeConfig(int queryPeriod, int queryMaxCount, int threshold, CompositeRequest request) {
        this.queryPeriod = queryPeriod;
        this.queryMaxCount = queryMaxCount;
        this.threshold = threshold;
        this.request = request;
        // Output quality used when the caller passes none.
        this.quality = 60;
    }

    /**
     * @param queryPeriod   查询云服务器间隔时间
     * @param queryMaxCount 查询云服务器最大次数
     * @param request       合成信息
     */
    public CompositeConfig(int queryPeriod, int queryMaxCount, CompositeRequest request) {
        // With no threshold given, -1 is passed. Quality still becomes 60 through the
        // four-argument constructor.
        this(queryPeriod, queryMaxCount, -1, request);
    }

    /**
     * 带压缩质量
     *
     * @param queryPeriod   查询云服务器间隔时间
     * @param queryMaxCount 查询云服务器最大次数
     * @param threshold     上传图片压缩阈值
     * @param quality       输出压缩图片质量
     * @param request       合成信息
     */
    public CompositeConfig(int queryPeriod, int queryMaxCount, int threshold, int quality, CompositeRequest request) {
        // This is the only constructor that lets the caller choose quality. No range check is
        // applied to any argument.
        this.queryPeriod = queryPeriod;
        this.quality = quality;
        this.queryMaxCount = queryMaxCount;
        this.threshold = threshold;
        this.request = request;
    }

    public int getQueryPeriod() {
        return queryPeriod;
    }

    public int getQueryMaxCount() {
        return queryMaxCount;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getQuality() {
        return quality;
    }

    public CompositeRequest getRequest() {
        return request;
    }
}
