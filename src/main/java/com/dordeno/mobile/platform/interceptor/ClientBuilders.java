package com.dordeno.mobile.platform.interceptor;

import okhttp3.OkHttpClient;

/**
 * 创建 OkHttpClient.Builder 并配置拦截器
 * */
public class ClientBuilders {

    /**
     * Each call sets the static tag and listener; the builder keeps the ones current at this call.
     */
    public static OkHttpClient.Builder createBuilder(HeaderCallback callback, String traceTag) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 创建事件监听
        TraceInterceptor.configure(new TraceInterceptor.Builder()
                .setReportListener(callback)
                .setTag(traceTag));
        TraceInterceptor.configure(builder);
        return builder;
    }


}
