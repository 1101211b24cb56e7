/*
 * OkHttp event listener that times each call and hands one named map of facts to a callback.
 * OkHttp asks the Factory for a listener per call, and each create makes a new one, so a start
 * time belongs to one call. callStart records the time, then callEnd or callFailed builds the map
 * and reports it.
 */
package com.dordeno.mobile.platform.interceptor;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;

/**
 * Reports each call's end or failure, with its url, method and time taken, to the HeaderCallback
 * given to TraceInterceptor. Values of the optional headers builder are added to every report.
 */
public class ReportListener extends EventListener {

    private final Headers.Builder headersBuilder;
    private final HeaderCallback callback;
    /**
     * Per call, since the factory gives each call its own listener.
     */
    private long startTime;

    ReportListener(Headers.Builder headersBuilder, HeaderCallback callback) {
        this.headersBuilder = headersBuilder;
        this.callback = callback;
    }

    @Override
    public void callStart(Call call) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        report("Dev_Http_Call_End", call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        report("Dev_Http_Call_Failed", call, ioe);
    }

    private void report(String event, Call call, IOException error) {
        // With no callback, no map is built.
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (headersBuilder != null) {
            // Built anew on each report, so headers added to the shared builder later show up in
            // later reports of every listener from this factory.
            Headers headers = headersBuilder.build();
            for (int i = 0; i < headers.size(); i++) {
                // When a header name repeats, the map keeps only its last value.
                params.put(headers.name(i), headers.value(i));
            }
        }
        // Put after the headers, so a header named url, method, cost or error is overwritten.
        params.put("url", call.request().url().toString());
        params.put("method", call.request().method());
        // In milliseconds: a call started at 1000 and ending at 1250 reports cost 250.
        params.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        if (error != null) {
            params.put("error", error.toString());
        }
        callback.onEvent(event, params);
    }

    public static class Factory implements EventListener.Factory {
        private final Headers.Builder headersBuilder;
        private final HeaderCallback callback;

        public Factory(Headers.Builder headersBuilder, HeaderCallback callback) {
            this.headersBuilder = headersBuilder;
            this.callback = callback;
        }

        @Override
        public EventListener create(Call call) {
            return new ReportListener(headersBuilder, callback);
        }
    }
}
