/*
 * Stand-in for the Douyin open SDK: the Douyin client's end, which this host does not have. Every
 * request an open API sends (share, authorize) is recorded here and left unanswered, as while the
 * user is still inside Douyin. A test answers a recorded request with answer(...): the response is
 * put into an intent for the caller's entry activity (the request's callerLocalEntry, else
 * <package>.douyinapi.DouYinEntryActivity, the SDK's default entry), which is started and
 * returned; the entry activity's handleIntent then reads it back and calls its IApiEventHandler.
 */
package com.bytedance.sdk.open.aweme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.util.ArrayList;
import java.util.List;

public final class DouyinApp {
    private static final List<BaseReq> requests = new ArrayList<>();

    private DouyinApp() {
    }

    /** Called by the open APIs when a request is sent. */
    public static boolean send(BaseReq request) {
        synchronized (requests) {
            requests.add(request);
        }
        return true;
    }

    /** The requests sent so far, oldest first. */
    public static List<BaseReq> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request sent, or null. */
    public static BaseReq lastRequest() {
        synchronized (requests) {
            return requests.isEmpty() ? null : requests.get(requests.size() - 1);
        }
    }

    public static void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * Answers a request: starts the caller's entry activity with the response and returns the
     * intent used.
     */
    public static Intent answer(Context context, BaseReq request, BaseResp response) {
        String entry = request != null && request.callerLocalEntry != null
                ? request.callerLocalEntry
                : context.getPackageName() + ".douyinapi.DouYinEntryActivity";
        Bundle extras = new Bundle();
        response.toBundle(extras);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), entry));
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return intent;
    }

    /**
     * Reads a response from an entry activity's intent and hands it to the handler; an intent with
     * no response goes to onErrorIntent.
     */
    public static boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? -1 : extras.getInt(BaseResp.KEY_TYPE, -1);
        BaseResp response;
        if (type == Share.Response.TYPE) {
            response = new Share.Response();
        } else if (type == Authorization.Response.TYPE) {
            response = new Authorization.Response();
        } else {
            if (handler != null) {
                handler.onErrorIntent(intent);
            }
            return false;
        }
        response.fromBundle(extras);
        if (handler != null) {
            handler.onResp(response);
        }
        return true;
    }
}
