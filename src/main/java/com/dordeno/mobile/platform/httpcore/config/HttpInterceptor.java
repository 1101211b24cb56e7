package com.dordeno.mobile.platform.httpcore.config;

/**
 * Gives the headers of each request, by the function (sub url) being called.
 */
public interface HttpInterceptor {
    RequestHeaders createHeaders(String functionId);
}
