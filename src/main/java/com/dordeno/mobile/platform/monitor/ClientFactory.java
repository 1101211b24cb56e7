/*
 * Builds an OkHttpClient.Builder that already carries the network monitoring interceptors, after
 * loading the given settings into NetworkMonitor's static state.
 */
package com.dordeno.mobile.platform.monitor;

import com.dordeno.mobile.platform.httpcore.HttpCore;

import okhttp3.OkHttpClient;

public class ClientFactory {


    /**
     * This overload passes null for clientType and channel, so the trace id gets "null" for them
     * unless an earlier init already set them.
     */
    public static OkHttpClient.Builder createFactory(ApiEventTracker tracker, String appId) {
        return createFactory(tracker, appId, null, null);
    }

    /**
     * clientConfig is left null in the options. Each call re-runs init, so it replaces appId and
     * the monitor factory for every client built afterwards.
     */
    public static OkHttpClient.Builder createFactory(ApiEventTracker tracker, String appId, Integer clientType, String channel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetworkMonitor.MonitorOptions options = new NetworkMonitor.MonitorOptions();
        options.tracker = tracker;
        options.appId = appId;
        options.clientType = clientType;
        options.channel = channel;
        NetworkMonitor.init(HttpCore.getAppContext(), options);
        NetworkMonitor.installInterceptor(builder);
        return builder;
    }

}
