package com.elnerex.mobile.h5api.api;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * One call of the H5 page's bridge: its action and params, the page's Activity, and the way back
 * to the page. Each call is answered once.
 */
public class H5Event {
    private final String action;
    private final JSONObject params;
    private final FragmentActivity activity;
    private final ResultCallback callback;
    private boolean responded;

    public H5Event(String action, JSONObject params, FragmentActivity activity, ResultCallback callback) {
        this.action = action;
        this.params = params == null ? new JSONObject() : params;
        this.activity = activity;
        this.callback = callback;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParams() {
        return params;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** Answers the page; a second answer is dropped. */
    public void sendResponse(JSONObject response) {
        if (responded) {
            return;
        }
        responded = true;
        callback.onResult(response);
    }
}
