/*
 * Keeps one app configuration for the process. A singleton holds the parsed reply in memory,
 * persists it as JSON through HttpCore's common params, and refreshes it from the server on an io
 * thread. refreshAppConfig records the callback and reports any cached config once with type 1. It
 * then starts a request unless one is already running, and a successful reply is saved and
 * reported with type 2. getConfig returns the memory copy or reloads the persisted one.
 */
package com.dordeno.mobile.platform.support;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class AppConfigManager {
    private static volatile AppConfigManager instance;
    private AppConfigResponse config;
    private volatile boolean refreshing = false;
    /**
     * Shared by all calls: each refreshAppConfig replaces it, so a running refresh reports to the
     * most recently registered callback.
     */
    private AppConfigCallback callback;
    /**
     * Set once and never cleared here, so type 1 is reported at most once for the life of the
     * manager.
     */
    private boolean notified = false;

    private AppConfigManager() {
    }

    static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    void refreshAppConfig(String country, String lang, boolean userTypeFlag, AppConfigCallback callback) {
        this.callback = callback;
        // Both the callback and the request run on an io thread, not on the caller's thread.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (getConfig() != null && AppConfigManager.this.callback != null && !notified) {
                    notified = true;
                    AppConfigManager.this.callback.onResult(1);
                }
                doRefreshConfig(country, lang, userTypeFlag);
            }
        });
    }

    private void doRefreshConfig(String country, String lang, boolean userTypeFlag) {
        if (!isParamsValid(country, lang))
            return;
        Log.d("AppConfig:", " refreshAppConfig isWorking = " + refreshing);
        // Check and set happen together under the lock so two calls cannot both start a request;
        // the second returns without reporting anything.
        synchronized (this) {
            if (refreshing)
                return;
            refreshing = true;
        }
        SupportApiProxy.queryAppConfig(country, lang, userTypeFlag)
                .map(new Function<AppConfigResponse, Boolean>() {
                    @Override
                    public Boolean apply(AppConfigResponse response) throws Exception {
                        // A reply with success false leaves the previous config in place.
                        if (response.success) {
                            Log.d("AppConfig:", " efficacyList = " + response.data.efficacyList);
                            Log.d("AppConfig:", " abTagList = " + response.data.abTagList);
                            saveConfig(response);
                        }
                        return response.success;
                    }
                }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // Cleared in both onNext and onError so a later call can refresh again.
                refreshing = false;
                Log.d("AppConfig:", " onNext success " + success);
                if (success && callback != null) {
                    callback.onResult(2);
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshing = false;
                Log.e("AppConfig:", " onError  ", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void saveConfig(AppConfigResponse appConfigResponse) {
        config = appConfigResponse;
        // Stored under the request path as its key, which getConfig reads back.
        HttpCore.getCommonParams().saveJson("/api/rest/support/efficacy/queryEfficacy", new Gson().toJson(appConfigResponse));
    }

    private boolean isParamsValid(String country, String lang) {
        return !TextUtils.isEmpty(country) && !TextUtils.isEmpty(lang);
    }

    AppConfigResponse getConfig() {
        if (config == null) {
            try {
                // Any load or parse failure is swallowed and config stays null, so the next call
                // tries the stored copy again.
                config = new Gson().fromJson(HttpCore.getCommonParams().loadJson("/api/rest/support/efficacy/queryEfficacy"), AppConfigResponse.class);
            } catch (Exception e) {
            }
        }
        return config;
    }
}
