/*
 * Serializable two-way bridge: events go to native or web code, web calls can answer through a
 * ResultCallback, and a UrlFilter sets the policy.
 */
package com.elnerex.mobile.h5api.api;

import java.io.Serializable;

import org.json.JSONObject;

public interface WebBridge extends Serializable {
    interface UrlFilter {
        boolean accepts(String url);
    }

    void sendToNative(H5Event event);

    void sendToWeb(H5Event event);

    void sendToWeb(String url, JSONObject params, ResultCallback callback);

    void setBridgePolicy(UrlFilter urlFilter);
}
