package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LMDLResultListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 深度链接渠道来源
 */
class LinkedMeSource {

    /**
     * 触发成功不再触发
     */
    static volatile boolean failed = false;
    static volatile String deepLinkJson;

    /**
     * Set only after init completes without throwing, so handleLaunch stays inert if the library
     * could not be set up.
     */
    static volatile boolean initialized = false;

    /**
     * Touching LinkedME.class first makes a missing library throw here, and the catch turns any
     * Throwable into failed = true. It sets the flag directly instead of calling markFailed, so no
     * patch is sent from init. getInstance(context) runs before the no-argument getInstance() that
     * later calls depend on.
     */
    static void init(Context context) {
        try {
            Log.d("simple", "simple = " + LinkedME.class.getSimpleName());
            LinkedME.getInstance(context);
            LinkedME.getInstance().setImmediate(false);
            initialized = true;
        } catch (Throwable e) {
            failed = true;
        }
    }

    static void handleLaunch(Activity activity) {
        if (!initialized || failed || activity == null) {
            return;
        }
        // Probes the library class again on every launch; if it fails, the result is settled
        // through markFailed, which may also send a patch.
        try {
            Log.d("simple", "simple = " + LinkedME.class.getSimpleName());
        } catch (Throwable e) {
            markFailed();
            return;
        }
        try {
            // A non-empty value means an earlier launch already saved control parameters, so the
            // else branch replays them instead of waiting for a new result.
            String cache = MediaSourceReporter.getInstance().cache.getLinkedMeData();
            if (TextUtils.isEmpty(cache)) {
                Log.d("Link", "handle link ");
                LMDLResultListener mBDLSessionListener = new LMDLResultListener() {
                    @Override
                    public void dlResult(Intent intent, LMErrorCode lmErrorCode) {
                        // A result counts only with no error code and a non-null intent; every
                        // other case falls through to the failure report after this block.
                        if (lmErrorCode == null && intent != null) {
                            LinkProperties linkProperties =
                                    intent.getParcelableExtra("lmLinkProperties");
                            if (linkProperties == null) {
                                markFailed();
                                MediaSourceReporter.getInstance().reportOriginal(false, "linkedme", "no ref");
                                return;
                            }
                            String channel = linkProperties.getChannel();
                            String link = linkProperties.getLMLink();
                            boolean isNew = linkProperties.isLMNewUser();
                            HashMap<String, String> info = linkProperties.getControlParams();

                            Log.d("LinkedME", "Channel " + channel + "");

                            Log.d("LinkedME", "link(深度链接) " + link);

                            Log.d("LinkedME", "是否为新安装 " + isNew);

                            Log.d("LinkedME", "control params " + info);

                            // The "control" entry carries only a summary: for example, params
                            // containing "c" give "contain campaign = true", and a null map gives
                            // "null".
                            HashMap<String, String> eventInfo = new HashMap<>();
                            eventInfo.put("LMChannel", channel);
                            eventInfo.put("LMLink", link);
                            eventInfo.put("isLMNewUser", isNew + "");
                            eventInfo.put("control", info == null ? "null" : "contain campaign = " + info.containsKey("c"));
                            MediaSourceReporter.getInstance().reportLinkedMeData(eventInfo);

                            // Without control parameters nothing is saved or dispatched; the
                            // result is settled as a failure.
                            if (info == null) {
                                markFailed();
                                MediaSourceReporter.getInstance().reportOriginal(false, "linkedme", "no ref");
                                return;
                            }
                            // If conversion or saving throws, deepLinkJson keeps its earlier
                            // value, and the emptiness check below decides whether a success is
                            // reported.
                            try {
                                deepLinkJson = new JSONObject(info).toString();
                                MediaSourceReporter.getInstance().cache.saveLinkedMeData(deepLinkJson);
                            } catch (Exception ee) {
                            }
                            if (!TextUtils.isEmpty(deepLinkJson)) {
                                MediaSourceReporter.getInstance().reportOriginal(true, "linkedme", deepLinkJson);
                            } else {
                                MediaSourceReporter.getInstance().reportOriginal(false, "linkedme", "no ref");
                            }

                            if (info.containsKey("c")) {
                                MediaSourceReporter.getInstance().setSourceType(5);
                            }
                            MediaSourceReporter.getInstance().dispatchEvent(new SourceEvent(info));
                            // deepLinkJson is already set at this point, so a patch sent by
                            // markFailed carries the new parameters.
                            markFailed();
                            reportTodoCode(info);
                            MediaSourceReporter.getInstance().reportAction(info);
                            return;
                        }
                        markFailed();
                        MediaSourceReporter.getInstance().reportOriginal(false, "linkedme", "no ref");
                    }
                };
                LinkedME.getInstance().setDeepLinkListener(mBDLSessionListener);
            } else {
                try {
                    // Re-parses the cached text to confirm it is JSON; type 5 matches the type
                    // used by setSourceType and reportTodoCode. If parsing throws, the exception
                    // is swallowed and failed stays false.
                    deepLinkJson = new JSONObject(cache).toString();
                    MediaSourceReporter.getInstance().reportCache(deepLinkJson, 5);
                    if (!TextUtils.isEmpty(deepLinkJson)) {
                        MediaSourceReporter.getInstance().reportOriginal(true, "linkedme", deepLinkJson);
                        markFailed();
                    }
                } catch (Exception ee) {
                }
            }
        } catch (Throwable e) {
            markFailed();
        }
    }

    private static void reportTodoCode(HashMap<String, String> info) {
        if (info == null) {
            return;
        }
        String todoCode = null;
        String action = null;
        String content = null;
        if (info.containsKey("todocode")) {
            todoCode = info.get("todocode");
            try {
                JSONObject json = new JSONObject(todoCode);
                action = json.optString("a");
                content = json.optString("b");
            } catch (Exception e) {

            }
        }
        String vcmid = null;
        if (info.containsKey("vcmid")) {
            vcmid = info.get("vcmid");
        }

        if (!TextUtils.isEmpty(vcmid) || !TextUtils.isEmpty(action)) {
            MediaSourceReporter.getInstance().dispatchTodo(5, new TodoInfo(vcmid, action, content, "", "linkedme", deepLinkJson));
        }
    }

    /**
     * Settles the LinkedME result. If reportSource has already built the main body, the parameters
     * are sent on their own under the "linkedme" key so they still reach the server.
     */
    private static void markFailed() {
        failed = true;
        if (MediaSourceReporter.getInstance().reportReady.get()) {
            MediaSourceReporter.getInstance().patchReport("linkedme", deepLinkJson);
        }
    }

}
