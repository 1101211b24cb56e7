/*
 * Receives one JSON result, as used by the callback form of WebBridge.sendToWeb.
 */
package com.elnerex.mobile.h5api.api;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject result);
}
