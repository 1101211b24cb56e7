/*
 * Stages of a call, each with a negative client status code. RequestRecord.getStatusCode falls
 * back to the code of its current stage when no HTTP status exists. The negative values keep these
 * codes apart from real HTTP status codes.
 */
package com.dordeno.mobile.platform.monitor;

enum EventStage {
    begin(-1),
    callStart(-10),
    dnsStart(-20),
    connectStart(-40),
    secureConnectStart(-50),
    connectionAcquired(-80),
    requestHeadersStart(-90),
    requestBodyStart(-110),
    responseHeadersStart(-130),
    responseBodyStart(-150),

    ;

    private int clientStatusCode;

    private EventStage(int clientStatusCode) {
        this.clientStatusCode = clientStatusCode;
    }

    int getClientStatusCode() {
        return this.clientStatusCode;
    }
}
