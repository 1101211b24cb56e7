/*
 * Turns a service interface and a sub url into a Retrofit proxy. Headers come from the configured
 * interceptor once, when the service is created. The environment's base url is then checked, and a
 * client from ClientBuilders gets one more interceptor that writes those headers onto each
 * request.
 */
package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.httpcore.config.HttpInterceptor;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;
import com.dordeno.mobile.platform.interceptor.ClientBuilders;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service for one function (sub url). The installed HttpInterceptor gives the
 * server environment, whose base url the service uses, and the user and device headers sent with
 * every request.
 */
class ApiCreator {

    <T> T create(Class<T> clz, String subUrl) {
        HttpCoreConfig config = HttpCoreConfig.getInstance();
        HttpInterceptor interceptor = config.getInterceptor();
        // Without an interceptor the headers are empty, so their environment is null and the check
        // below throws.
        final RequestHeaders headers = interceptor == null ? new RequestHeaders() : interceptor.createHeaders(subUrl);
        ServerEnvironment environment = headers.getServerEnvironment();
        if (environment == null || environment.getBaseUrl() == null) {
            throw new IllegalStateException("No server environment for " + subUrl);
        }
        OkHttpClient.Builder builder = ClientBuilders.createBuilder(config.getRequestKind(), subUrl);
        // The lambda reads the headers object captured above, not a fresh one per request.
        builder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // header() replaces any earlier value of the same name, and a null id is left out
            // rather than sent as text.
            if (headers.getUserId() != null) {
                request.header("X-User-Id", String.valueOf(headers.getUserId()));
            }
            if (headers.getDeviceId() != null) {
                request.header("X-Device-Id", headers.getDeviceId());
            }
            // The AppKey is sent on every request, with or without user and device.
            request.header("X-App-Key", config.getAppKey());
            return chain.proceed(request.build());
        });
        String baseUrl = environment.getBaseUrl();
        // Retrofit requires a base url ending in a slash, so a base url of host/v1 becomes
        // host/v1/ while host/v1/ stays as it is.
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clz);
    }
}
