/*
 * Callback given an event name and header map; TraceInterceptor passes it to
 * ReportListener.Factory.
 */
package com.dordeno.mobile.platform.interceptor;

import java.util.HashMap;

public interface HeaderCallback {
    void onEvent(String event, HashMap<String,String> headers);
}
