/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). No QQ client exists on this host: a
 * share is recorded as a Share (app id, target, the caller's parameters and listener) and nothing
 * answers it by itself, as when the user is still inside QQ. A test answers a recorded share through
 * complete / cancel / fail, which call the listener given with it, or hands the caller's activity a
 * result for the share's request code, which onActivityResultData reads (RESULT_OK: complete with
 * the result's extras; anything else or no data: cancel).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tencent {
    /** Request code of a QQ share result. */
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Request code of a Qzone share or publish result. */
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final Map<String, Tencent> instances = new HashMap<>();
    private static final List<Share> shares = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** One instance per app id, as the SDK keeps it. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        record("shareToQQ", REQUEST_QQ_SHARE, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        record("shareToQzone", REQUEST_QZONE_SHARE, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        record("publishToQzone", REQUEST_QZONE_SHARE, params, listener);
    }

    private void record(String target, int requestCode, Bundle params, IUiListener listener) {
        synchronized (shares) {
            shares.add(new Share(appId, target, requestCode, new Bundle(params), listener));
        }
    }

    /**
     * Reads a share result the caller's activity received. Returns false when the request code is
     * not a share's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        JSONObject response = new JSONObject();
        Bundle extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        listener.onComplete(response);
        return true;
    }

    /** The shares sent so far, oldest first. */
    public static List<Share> sentShares() {
        synchronized (shares) {
            return new ArrayList<>(shares);
        }
    }

    /** The last share sent, or null. */
    public static Share lastShare() {
        synchronized (shares) {
            return shares.isEmpty() ? null : shares.get(shares.size() - 1);
        }
    }

    public static void clearShares() {
        synchronized (shares) {
            shares.clear();
        }
    }

    /** A share handed to QQ: what was asked, and the answers QQ could give. */
    public static final class Share {
        public final String appId;
        /** shareToQQ, shareToQzone or publishToQzone. */
        public final String target;
        public final int requestCode;
        public final Bundle params;
        private final IUiListener listener;

        Share(String appId, String target, int requestCode, Bundle params, IUiListener listener) {
            this.appId = appId;
            this.target = target;
            this.requestCode = requestCode;
            this.params = params;
            this.listener = listener;
        }

        public void complete(Object response) {
            if (listener != null) {
                listener.onComplete(response);
            }
        }

        public void cancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        public void fail(int errorCode, String errorMessage) {
            if (listener != null) {
                listener.onError(new UiError(errorCode, errorMessage, null));
            }
        }
    }
}
