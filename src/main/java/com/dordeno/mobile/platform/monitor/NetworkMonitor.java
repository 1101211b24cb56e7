/*
 * Holds process-wide monitoring settings in static fields and adds two OkHttp interceptors to a
 * client builder. init must run first, because installInterceptor adds the ApiCallMonitor.Factory
 * that init builds. The second interceptor stamps each non-local request with a trace-id header
 * built from clientType, channel, appId, a start time taken once at class load and a shared
 * counter. Because the fields are static, all clients built afterwards share these values.
 */
package com.dordeno.mobile.platform.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.p;

public class NetworkMonitor {


    /**
     * Plain holder passed to init. tracker and clientConfig together build the monitor factory.
     */
    public static final class MonitorOptions {
        public p.a_2 clientConfig;
        public ApiEventTracker tracker;
        public String appId;
        public Integer clientType;
        public String channel;
    }

    /**
     * These are set by init and read by the trace-id interceptor on every request.
     */
    private static String appId;
    private static Integer clientType;
    private static String channel;
    private static Context appContext;
    private static ApiCallMonitor.Factory config;

    /**
     * appId and config are replaced on each call. clientType is kept once it is non-null, and
     * channel once it is non-empty, so the first values supplied win. With null options, only the
     * context is stored.
     */
    public static void init(Context context, MonitorOptions options) {
        NetworkMonitor.appContext = context;
        if (options != null) {
            NetworkMonitor.appId = options.appId;
            if (NetworkMonitor.clientType == null) {
                NetworkMonitor.clientType = options.clientType;
            }
            if (TextUtils.isEmpty(NetworkMonitor.channel)) {
                NetworkMonitor.channel = options.channel;
            }
            NetworkMonitor.config = new ApiCallMonitor.Factory(options.clientConfig, options.tracker);
        }
    }

    /**
     * config is added only when an earlier init received non-null options. The trace-id
     * interceptor is added on every call.
     */
    public static void installInterceptor(OkHttpClient.Builder builder) {
        if (config != null) {
            builder.a(config);
        }
        // trace id 上传
        builder.a(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originRequest = chain.request();
                // The request is rebuilt with its original method and body so a header can be
                // added without changing anything else.
                Request.Builder builder = chain.request().newBuilder().method(originRequest.method(), originRequest.body());
                if (!isLocalHost(originRequest.url().f())) {
                    // For example, clientType 2, channel "gp" and appId "app" give
                    // "2_gp_app_<start>_1" for the first request and "_2" for the next. The atomic
                    // counter keeps the numbers distinct across threads.
                    String traceId = String.valueOf(clientType) + "_"
                            + channel + "_"
                            + appId + "_"
                            + startTime + "_"
                            + requestCounter.getAndIncrement();
                    builder.b("X-Jallarix-Security-traceid", traceId);
                }
                return chain.proceed(builder.build());
            }
        });
    }

    /**
     * This matches by substring, so a host such as "localhost.test" also counts as local and gets
     * no trace id.
     */
    static boolean isLocalHost(String host) {
        return host != null && host.contains("127.0.0.1") || host.contains("localhost");
    }

    public static Context getContext() {
        return NetworkMonitor.appContext;
    }

    /**
     * This is fixed once per process, so trace ids from one run share it and differ from the next
     * run.
     */
    private static long startTime = System.currentTimeMillis();
    private static AtomicLong requestCounter = new AtomicLong(1);
}
