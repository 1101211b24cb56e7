/*
 * Collects install-attribution data from several sources, sends it to the server through
 * ReportApi, and mirrors each step to a ReportCallback as named analytics events. startWithParam
 * runs once per instance and creates SourceCache; unless a deep-link parameter was given or the
 * cache says a report already succeeded, it also starts every source, UAC included. Sources feed
 * results back through dispatchEvent, dispatchTodo, reportOriginal and the static flags of their
 * classes. reportSource builds one body from whichever sources have finished and sets reportReady.
 * Sources that finish afterwards call patchReport to send their single key, so the order in which
 * the two happen decides where a result travels.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.dordeno.mobile.platform.report.api.ReportApi;
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;

import io.b.r;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

class MediaSourceReporter {
    private static final String TAG = "XYMediaSource";

    private static MediaSourceReporter instance;

    /**
     * The single instance is created lazily under the class lock and shared by every source class.
     */
    static MediaSourceReporter getInstance() {
        if (instance == null) {
            synchronized (MediaSourceReporter.class) {
                if (instance == null) {
                    instance = new MediaSourceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * When non-empty, startWithParam returns before any source is started.
     */
    private String deepLinkParam = null;
    SourceCache cache;
    /**
     * Guards startWithParam so it runs once; patchReport refuses to send until it is set.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set by startWithParam so that the first reportSource call goes ahead without checking the
     * cache's reported state.
     */
    private AtomicBoolean pendingReport = new AtomicBoolean(false);
    /**
     * Set on the first reportSource call, and nothing here clears it, so later calls return at
     * once.
     */
    AtomicBoolean reporting = new AtomicBoolean(false);
    /**
     * Set when the main body is being built; markFailed and the UAC callbacks check it to decide
     * whether to send a patch.
     */
    AtomicBoolean reportReady = new AtomicBoolean(false);

    /**
     * Holds the first non-empty vcmid that dispatchTodo sees; lock and condition are used to
     * signal threads waiting for it.
     */
    private volatile String vcmId;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    /**
     * uacDone marks the UAC request as finished, successfully or not; uacJson holds the serialized
     * response data or the cached copy.
     */
    private AtomicBoolean uacDone = new AtomicBoolean(false);
    private volatile String uacJson = null;

    ReportCallback callback;
    /**
     * Gates only dispatchEvent and notifyTodo; the onEvent analytics calls need nothing but a
     * non-null callback.
     */
    private AtomicBoolean callbackEnabled = new AtomicBoolean(false);
    /**
     * True only when startWithParam got past both early returns and started the sources.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * The body last sent by reportSource, passed as "origin" to reportResult; lastPatchJson holds
     * the last patch body.
     */
    private static volatile String lastReportJson;
    private static volatile String lastPatchJson;

    boolean isStarted() {
        return started.get();
    }

    /**
     * A null deep-link parameter means the sources are collected.
     */
    void start(Context context, boolean enableCallback, ReportCallback callback) {
        startWithParam(context, enableCallback, callback, null);
    }

    synchronized void startWithParam(Context context, boolean enableCallback, ReportCallback callback,
                                     String deepLinkParam) {
        if (initialized.get()) {
            return;
        }

        if (cache == null) {
            cache = new SourceCache(context);
        }

        this.callback = callback;
        this.deepLinkParam = deepLinkParam;
        initialized.set(true);

        // The instance is now initialized with its callback, but no source runs, started stays
        // false and callbackEnabled stays false.
        if (!TextUtils.isEmpty(deepLinkParam)) {
            return;
        }
        // A report already succeeded in an earlier run, so the sources are not collected again.
        if (cache.isReported()) {
            return;
        }

        // callbackEnabled and pendingReport are set before any source starts, so the first results
        // can already reach the callback and the first reportSource call is not skipped.
        started.set(true);
        callbackEnabled.set(enableCallback);
        pendingReport.set(true);
        reportBegin();

        new AppLinkInit(context).init(context);
        requestUac(context.getApplicationContext());
        ThirdPartySource.init(context, cache);
        FacebookSource.init(context);
        // handleLaunch in LinkedMeSource does nothing until this init has set its initialized
        // flag.
        LinkedMeSource.init(context);
        FirebaseSource.init();
    }

    /**
     * Called with 2 when a UAC ad event has a campaign name and with 5 when LinkedME parameters
     * contain "c". It depends on startWithParam having created cache.
     */
    void setSourceType(int sourceType) {
        cache.setSourceType(sourceType);
    }

    void clearSourceType(int sourceType) {
        cache.clearSourceType(sourceType);
    }

    /**
     * signalAll needs the lock to be held, so it is taken and released around the call; any
     * Throwable is printed instead of propagating.
     */
    private void signalReady() {
        try {
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cached UAC data, a request body is built and sent to ReportApi.reportUac; otherwise
     * the cached data is replayed through the same reporting steps without a request. A null cache
     * counts as "no data".
     */
    private void requestUac(Context context) {
        Log.d(TAG, "requestUacS2S");
        String uacJsonCache = cache != null ? cache.getUacData() : "";
        boolean request = TextUtils.isEmpty(uacJsonCache);
        if (request) {
            io.b.l.a(true)
                    .b(io.b.h.a_2.c())
                    .a(io.b.h.a_2.c())
                    .c(new io.b.d.g<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            // The app's version name is used for both sdkVersion and appVersion in
                            // the body.
                            String appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
                            String osVersion = android.os.Build.VERSION.RELEASE;
                            Long time = currentTimestamp();
                            // Splits the microsecond count into seconds and a six-digit fraction:
                            // time 12345678901234 gives "12345678" plus "901234", that is
                            // "12345678.901234".
                            String timestamp = String.valueOf(time/1000000) + "." + String.valueOf(time).substring(String.valueOf(time).length() - 6, String.valueOf(time).length());
                            AdvertisingIdClient.Info googleInfo = AdIdHelper.getAdInfo(context);
                            String contentJsonStr = null;
                            // Without advertising-ID info no body is built and null is returned.
                            if (googleInfo == null) {
                                return contentJsonStr;
                            }
                            String fingerprint = cache.getFingerprint();
                            JSONObject contentJson = new JSONObject();
                            contentJson.put("osVersion", osVersion);
                            contentJson.put("sdkVersion", appVersionName);
                            contentJson.put("timestamp", timestamp);
                            contentJson.put("appVersion", appVersionName);
                            contentJson.put("xyfingerprint", fingerprint);
                            contentJson.put("locale", java.util.Locale.getDefault().getCountry());
                            contentJson.put("device", android.os.Build.MODEL);
                            contentJson.put("build", "Build/" + android.os.Build.ID);
                            contentJson.put("rdid", googleInfo.getId());
                            contentJson.put("lat", googleInfo.isLimitAdTrackingEnabled() ? 1 : 0);
                            contentJsonStr = contentJson.toString();
                            Log.d(TAG, "contentJsonStr=" + contentJsonStr);
                            return contentJsonStr;
                        }
                    })
                    .b(new io.b.d.g<String, io.b.p<ReportUACResponse>>() {
                        @Override
                        public io.b.p<ReportUACResponse> apply(String contentJsonStr) throws Exception {
                            Log.d(TAG, "reportToServer HTTP Request contentJsonStr = " + contentJsonStr);
                            // An empty body is answered with a Throwable carrying "No UAC Data"
                            // instead of a ReportApi call.
                            if (TextUtils.isEmpty(contentJsonStr)) {
                                return io.b.l.a(new Throwable("No UAC Data"));
                            }
                            return ReportApi.reportUac(new JSONObject(contentJsonStr));
                        }
                    })
                    .subscribe(new r<ReportUACResponse>() {

                        @Override
                        public void onSubscribe(io.b.b.b_2 disposable) {

                        }

                        @Override
                        public void onNext(ReportUACResponse s2SResponse) {
                            Log.d(TAG, "onSuccess s2SResponse = " + new Gson().toJson(s2SResponse));
                            // A missing response or data still settles UAC as done and reports
                            // "s2s data error" with result true. Any patch then carries the
                            // current uacJson, which may be null and is sent as "null".
                            if (s2SResponse == null || s2SResponse.data == null) {
                                uacDone.set(true);
                                reportOriginal(true, "UAC", "s2s data error");
                                if (getInstance().reportReady.get()) {
                                    getInstance().patchReport("uac", uacJson);
                                }
                                return;
                            }
                            try {
                                // The serialized data is saved so the next start takes the cached
                                // branch. uacDone is set inside the try, so a throw here leaves it
                                // false even though the steps below still run.
                                uacJson = new Gson().toJson(s2SResponse.data);
                                if (cache != null) {
                                    cache.saveUacData(uacJson);
                                }
                                uacDone.set(true);
                            } catch (Throwable e) {

                            }
                            reportOriginal(true, "UAC", uacJson);
                            // A non-empty campaign name in adEvent marks the source type as 2
                            // before the event is dispatched.
                            if (s2SResponse.data.adEvent != null && !TextUtils.isEmpty(s2SResponse.data.adEvent.campaignName)) {
                                getInstance().setSourceType(2);
                            }
                            dispatchEvent(new SourceEvent(2, s2SResponse.data.deeplink, uacJson));
                            // The response's deeplink field is parsed directly as "&"-separated
                            // key=value pairs, with no "$$" segments.
                            handleUacResponse(s2SResponse);
                            if (getInstance().reportReady.get()) {
                                getInstance().patchReport("uac", uacJson);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError", e);
                            // An error also settles UAC as done, so reportSource lists it; a patch
                            // sends an empty string under "uac".
                            uacDone.set(true);
                            reportOriginal(false, "UAC", "error");
                            if (getInstance().reportReady.get()) {
                                getInstance().patchReport("uac", "");
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "onComplete");
                        }
                    });
        } else {
            // Cached branch: the same steps as a successful response, run synchronously from the
            // cached JSON, with type 2 in the cache event.
            reportCache(uacJsonCache, 2);
            ReportUACResponse.Data data = new Gson().fromJson(uacJsonCache, ReportUACResponse.Data.class);
            try {
                uacJson = uacJsonCache;
                uacDone.set(true);
            } catch (Throwable t) {

            }
            reportOriginal(true, "UAC", uacJson);
            // data is null-checked before the campaign check, the event and the deeplink parsing.
            if (data != null) {
                if (data.adEvent != null && !TextUtils.isEmpty(data.adEvent.campaignName)) {
                    getInstance().setSourceType(2);
                }
                dispatchEvent(new SourceEvent(2, data.deeplink, uacJson));
            }
            if (data != null) {
                parseDeeplinkParams(2, data.deeplink, "UAC", uacJson);
            }
            if (getInstance().reportReady.get()) {
                getInstance().patchReport("uac", uacJson);
            }
        }
    }

    private void handleUacResponse(ReportUACResponse s2SResponse) {
        parseDeeplinkParams(2, s2SResponse.data.deeplink, "UAC", uacJson);
    }

    void parseDeeplink(int type, String deepLinkJson, String source) {
        if (!TextUtils.isEmpty(deepLinkJson)) {
            String[] cs = deepLinkJson.split("\\$\\$");
            int len = cs.length;
            if (len > 1) {
                String params = cs[1];
                for (int i = 2; i < len; i++) {
                    if (cs[i].startsWith("todocode=")) {
                        params = params + "&" + cs[i];
                    } else if (cs[i].startsWith("todocontent=")) {
                        params = params + "&" + cs[i];
                    } else if (cs[i].startsWith("todoContent=")) {
                        params = params + "&" + cs[i];
                    } else if (cs[i].startsWith("extra=")) {
                        params = params + "&" + cs[i];
                    } else if (cs[i].startsWith("vcmid=")) {
                        params = params + "&" + cs[i];
                    }
                }
                parseDeeplinkParams(type, params, source, deepLinkJson);
            }
        }
    }


    void parseDeeplinkParams(int type, String params, String source, String rawDeeplink) {
        if (!TextUtils.isEmpty(params)) {
            try {
                String[] ps = params.split("&");
                int pSize = ps.length;
                String vcmId = null;
                String todoCode = null;
                String text = null;
                String extra = null;
                for (int j = 0; j < pSize; j++) {
                    // Splitting on "=" keeps only the text between the first and second "=", so
                    // "extra=a=b" yields "a"; pairs without a value are skipped.
                    String[] kw = ps[j].split("=");
                    if (kw.length >= 2) {
                        if (kw[0].equals("todocode")) {
                            todoCode = kw[1];
                        } else if (kw[0].equals("todocontent") || kw[0].equals("todoContent")) {
                            text = kw[1];
                            // One surrounding quote is removed at each end: "\"hi\"" becomes "hi".
                            if (!TextUtils.isEmpty(text) && text.startsWith("\"")) {
                                text = text.substring(1);
                            }
                            if (!TextUtils.isEmpty(text) && text.endsWith("\"")) {
                                text = text.substring(0, text.length() - 1);
                            }
                        } else if (kw[0].equals("extra")) {
                            extra = kw[1];
                        } else if (kw[0].equals("vcmid")) {
                            vcmId = kw[1];
                        }
                    }
                }
                if (!TextUtils.isEmpty(vcmId) || !TextUtils.isEmpty(todoCode) || !TextUtils.isEmpty(extra)) {
                    getInstance().dispatchTodo(type, new TodoInfo(vcmId, todoCode, text, extra, source, rawDeeplink));
                }
            } catch (Exception e) {

            }
        }
    }

    void dispatchTodo(int type, TodoInfo todoInfo) {
        if (todoInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(todoInfo.vcmId) && TextUtils.isEmpty(vcmId)) {
            vcmId = todoInfo.vcmId;
            signalReady();
        }
        reportParseEvent(type, todoInfo);
        notifyTodo(type, todoInfo);
    }

    /**
     * Sends the main report at most once per instance, because reporting is set before any check
     * and is not cleared even when a check returns early.
     */
    void reportSource() {
        if (reporting.get()) {
            return;
        }
        try {
            reporting.set(true);
            TiktokSource.init();
            // Without a pending start, a report is only sent if the instance is initialized and
            // the cache has no successful report; short-circuiting avoids touching a null cache.
            if (!pendingReport.get()) {
                if (!initialized.get() || cache.isReported()) {
                    return;
                }
            }
        } catch (Throwable e) {
            return;
        }
        pendingReport.set(false);
        Log.d(TAG, "report");

        reportBeginReport();
        io.b.l.a(true)
                .b(io.b.h.a_2.c())
                .a(io.b.h.a_2.c())
                .c(new io.b.d.g<Object, JSONObject>() {
                    @Override
                    public JSONObject apply(Object o) throws Exception {
                        // reportReady is set before the flags are read, so a source that finishes
                        // after this point sends a patch instead of being lost.
                        reportReady.set(true);
                        JSONObject contentJson = new JSONObject();
                        // A source appears only if its done flag is already set; a finished source
                        // with no data is written as the string "null".
                        if (FacebookSource.done) {
                            contentJson.put("facebook", FacebookSource.data == null ? "null" : FacebookSource.data);
                        }
                        if (LinkedMeSource.failed) {
                            contentJson.put("linkedme", LinkedMeSource.deepLinkJson == null ? "null" : LinkedMeSource.deepLinkJson);
                        }
                        if (FirebaseSource.done) {
                            contentJson.put("firebase", FirebaseSource.data == null ? "null" : FirebaseSource.data);
                        }
                        if (ThirdPartySource.done) {
                            contentJson.put("thirdParty", ThirdPartySource.data == null ? "null" : ThirdPartySource.data);
                        }
                        if (uacDone.get()) {
                            contentJson.put("uac", uacJson == null ? "null" : uacJson);
                        }
                        // "1" marks the full report; patches send "0".
                        contentJson.put("normalUpload", "1");
                        if (cache != null) {
                            contentJson.put("xyfingerprint", cache.getFingerprint());
                        }
                        return contentJson;
                    }
                }).b(new io.b.d.g<JSONObject, io.b.p<ReportSourceResponse>>() {
            @Override
            public io.b.p<ReportSourceResponse> apply(JSONObject contentJson) {
                Log.d(TAG, "reportToServer HTTP Request contentJsonStr = " + contentJson);
                lastReportJson = contentJson.toString();
                return ReportApi.reportSource(contentJson);
            }
        }).subscribe(new r<ReportSourceResponse>() {
            @Override
            public void onSubscribe(io.b.b.b_2 disposable) {

            }

            @Override
            public void onNext(ReportSourceResponse reportSourceResponse) {
                Log.d(TAG, "onSuccess reportSourceResponse = " + new Gson().toJson(reportSourceResponse));
                try {
                    // Marking the cache as reported makes later starts skip collection; an error
                    // response leaves it unmarked.
                    cache.setReported();
                } catch (Throwable t) {

                }
                reportResult(reportSourceResponse.success, lastReportJson, null);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError", e);
                reportResult(false, lastReportJson, e);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete");
            }
        });
    }

    /**
     * Sends one source's result on its own after the main report, under the given key ("linkedme"
     * or "uac" in the shown callers), with a null value written as "null". It does nothing before
     * startWithParam has run.
     */
    void patchReport(String key, String source) {
        if (!initialized.get()) {
            return;
        }
        reportPatch(key);
        io.b.l.a(true)
                .b(io.b.h.a_2.c())
                .a(io.b.h.a_2.c())
                .c(new io.b.d.g<Object, JSONObject>() {
                    @Override
                    public JSONObject apply(Object o) throws Exception {
                        JSONObject contentJson = new JSONObject();
                        contentJson.put(key, source == null ? "null" : source);
                        contentJson.put("normalUpload", "0");
                        if (cache != null) {
                            contentJson.put("xyfingerprint", cache.getFingerprint());
                        }
                        Log.d(TAG, "patchReport contentJsonStr=" + contentJson);
                        return contentJson;
                    }
                }).b(new io.b.d.g<JSONObject, io.b.p<ReportSourceResponse>>() {
            @Override
            public io.b.p<ReportSourceResponse> apply(JSONObject contentJson) {
                Log.d(TAG, "patchReport reportToServer HTTP Request contentJsonStr = " + contentJson);
                lastPatchJson = contentJson.toString();
                return ReportApi.reportSource(contentJson);
            }
        }).subscribe(new r<ReportSourceResponse>() {
            @Override
            public void onSubscribe(io.b.b.b_2 disposable) {

            }

            @Override
            public void onNext(ReportSourceResponse reportSourceResponse) {
                Log.d(TAG, "patchReport onSuccess reportSourceResponse = " + new Gson().toJson(reportSourceResponse));
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "patchReport onError", e);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "patchReport onComplete");
            }
        });
    }

    void dispatchEvent(SourceEvent event) {
        if (callback != null && callbackEnabled.get()) {
            callback.onSourceEvent(event);
        }
    }

    private void notifyTodo(int type, TodoInfo todoInfo) {
        if (callback != null && callbackEnabled.get()) {
            callback.onTodo(type, todoInfo);
        }
    }

    /**
     * Lists the finished sources joined by "&": with only FacebookSource and UAC done, "FB&UAC&"
     * is trimmed to "FB&UAC", and an empty list becomes "null". Unlike the report body, this list
     * also includes TiktokSource.
     */
    private void reportResult(boolean result, String origin, Throwable e) {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("result", String.valueOf(result));
            String source = "";
            if (FacebookSource.done) {
                source += "FB&";
            }
            if (LinkedMeSource.failed) {
                source += "LinkMe&";
            }
            if (FirebaseSource.done) {
                source += "Firebase&";
            }
            if (ThirdPartySource.done) {
                source += "Third&";
            }
            if (TiktokSource.done) {
                source += "Tiktok&";
            }
            if (uacDone.get()) {
                source += "UAC&";
            }

            if (TextUtils.isEmpty(source)) {
                source = "null";
            } else {
                if (source.endsWith("&")) {
                    source = source.substring(0, source.length()-1);
                }
            }

            ext.put("upload_source", source);
            ext.put("origin", origin);

            if (e != null) {
                ext.put("errorMsg", e.getMessage());
            }

            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("User_Source_Deeplink_Info", ext);
        }
    }

    void reportAction(HashMap<String, String> linkedMeInfo) {
        if (callback != null) {
            try {
                String todocode = linkedMeInfo.get("todocode");
                JSONObject json = new JSONObject(todocode);
                int action = json.optInt("a", 0);
                HashMap<String, String> ext = new HashMap<>();
                ext.put("LinkedMe_action", action + "");
                if (cache != null) {
                    ext.put("xyFingerPrint", cache.getFingerprint());
                }
                callback.onEvent("Deeplink_Action", ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void reportOriginal(boolean suc, String type, String origin) {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            if (suc) {
                ext.put("result", "true");
            } else {
                ext.put("result", "false");
            }
            ext.put("type", type);
            // An empty origin is reported as "unknow".
            if (TextUtils.isEmpty(origin)) {
                ext.put("origin", "unknow");
            } else {
                ext.put("origin", origin);
            }
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("User_Source_Original_Info", ext);
        }
    }

    void reportParseEvent(int type, TodoInfo todo) {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("type", type + "");
            ext.put("todoInfo", todo.toString());
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("Dev_Event_Parse_TODO_INFO", ext);
        }
    }

    private void reportBegin() {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("User_Source_BEGIN", ext);
        }
    }

    private void reportBeginReport() {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("User_Source_Begin_report", ext);
        }
    }

    private void reportPatch(String type) {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("type", type);
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("User_Source_report_patch", ext);
        }
    }

    void reportCache(String cacheJson, int type) {
        if (callback != null) {
            HashMap<String, String> ext = new HashMap<>();
            if (cache != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            ext.put("cache", cacheJson);
            ext.put("type", type + "");
            callback.onEvent("User_Source_Cache_Data", ext);
        }
    }

    /**
     * The fingerprint is added to the caller's own map, so the caller's HashMap is changed as
     * well.
     */
    void reportLinkedMeData(HashMap<String, String> ext) {
        if (callback != null) {
            if (cache != null && ext != null) {
                ext.put("xyFingerPrint", cache.getFingerprint());
            }
            callback.onEvent("Dev_Event_LinkedMe_Data", ext);
        }
    }

    /**
     * Current time in microseconds.
     */
    private static Long currentTimestamp() {
        // Milliseconds times 1000, plus the sub-millisecond part of nanoTime in microseconds:
        // millis 5000 and ns 3456789 give 5000000 + 456789 / 1000 = 5000456.
        Long tsLong = System.currentTimeMillis() * 1000;
        Long ns = System.nanoTime();
        tsLong += (ns - ns / 1000000 * 1000000) / 1000;
        return tsLong;
    }
}
