package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.interceptor.HeaderCallback;

/**
 * What HttpCore.init needs: the 8-character AppKey, the zone, build facts and the callback that
 * receives each request's report.
 */
public class InitConfig {
    public Integer zone;
    public String appKey;
    public boolean debug;
    public Integer channelId;
    public Integer buildId;
    public HeaderCallback eventCallback;
}
