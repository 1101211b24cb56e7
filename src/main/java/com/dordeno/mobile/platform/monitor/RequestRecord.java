/*
 * Mutable record of a single HTTP call, filled from the Call and from timing and result data, then
 * flattened by EventReporter. Durations count as valid only between 0 and 60000 ms, and a missing
 * HTTP status is replaced by the current stage's negative code.
 */
package com.dordeno.mobile.platform.monitor;

import okhttp3.Call;

class RequestRecord {
    public String method;
    public String url;
    public String host;
    public String domain;
    public String methodName;
    public String traceId;
    public String param;
    public String errorMessage;
    public int errorCode;
    public Integer statusCode;
    public Long dnsCostMillis;
    public Long connectCostMillis;
    public long responseCostMillis;
    public long costMillis;
    public String protocol;
    public String inetSocketAddress;
    public String proxy;
    public long requestBytes;
    public long responseBytes;

    public String remoteAddress;
    public String localAddress;

    /**
     * This starts at begin, whose code -1 is reported if no later stage is set and no HTTP status
     * is recorded.
     */
    public EventStage eventStage = EventStage.begin;

    /**
     * This copies request details from the Call. The domain field takes the same url() value that
     * NetworkMonitor passes to isLocalHost.
     */
    public void fillFromCall(Call call) {
        this.host = call.request().url().b();
        this.domain = call.request().url().f();
        this.method = call.request().method();
        this.methodName = call.request().url().h();
        this.url = call.request().url().toString();
    }

    public String getStatusCode() {
        // null and 0 both count as "no status". For example, statusCode 200 gives "200", while
        // null with stage connectStart gives "-40".
        return String.valueOf(statusCode == null || statusCode == 0 ? eventStage.getClientStatusCode() : statusCode);
    }

    /**
     * This needs both the DNS and connect durations to be present and in range.
     */
    public boolean isFirst() {
        return isDnsFast() && isConnectFast();
    }

    public boolean isDnsFast() {
        return dnsCostMillis != null && dnsCostMillis >= 0 && dnsCostMillis <= 60000;
    }

    public boolean isConnectFast() {
        return connectCostMillis != null && connectCostMillis >= 0 && connectCostMillis <= 60000;
    }
}
