/*
 * Adds a trace ID header to outgoing OkHttp requests whose host is not local. configure(Builder)
 * stores a tag and a report listener factory in static fields. configure(OkHttpClient.Builder)
 * then installs that factory when one is set, plus an interceptor that rebuilds each request with
 * the header. All clients share one start time and one counter.
 */
package com.dordeno.mobile.platform.interceptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;

/**
 * 为请求添加 traceid 请求头的拦截器配置
 * */
public class TraceInterceptor {


    /**
     * Set once when the class loads, and placed in every trace ID.
     */
    private static long startTime = System.currentTimeMillis();
    /**
     * Starts at 1 and advances once per tagged request, across all clients. For example, tag "app"
     * with start time T gives "app_T_1", then "app_T_2".
     */
    private static AtomicLong counter = new AtomicLong(1);

    private static String traceTag;
    private static ReportListener.Factory listener;

    public static synchronized void configure(Builder builder) {
        if (builder == null) return;
        traceTag = builder.tag;

        listener = new ReportListener.Factory(builder.headersBuilder, builder.reportListener);
    }

    public static synchronized void configure(OkHttpClient.Builder builder) {
        // The tag is read now, so a later configure(Builder) only affects clients configured after
        // it.
        final String tag = traceTag;
        if (listener != null){
            builder.eventListenerFactory(listener);
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = chain.request().newBuilder()
                        .method(original.method(), original.body());
                boolean isLocalhost = isLocalhost(original.url().host());
                if (!isLocalhost) {
                    // The tag is fixed when the client is configured; a null tag yields "null_T_n".
                    requestBuilder.header("X-Jallarix-Security-traceid", tag + "_" + startTime + "_" + counter.getAndIncrement());
                }
                return chain.proceed(requestBuilder.build());
            }
        });
    }

    public static final class Builder {

        private String tag;
        private Headers.Builder headersBuilder;
        private HeaderCallback reportListener;

        public Builder() {

        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReportListener(HeaderCallback listener) {
            this.reportListener = listener;
            return this;
        }

    }

    static boolean isLocalhost(String host) {
        if (host != null && host.contains("127.0.0.1"))
            return true;
        else if (host.contains("localhost"))
            return true;
        return false;
    }
}
