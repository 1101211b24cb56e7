/*
 * Fetches the route config from a server, keeps it in memory and in the MmkvCache store, and
 * reports readiness through a RouteCallback. start3 must run first: its background thread sets
 * cacheStore, reads the stored config, starts refreshRoute, seeds RouteCache, then reports CACHE
 * or DEFAULT. refreshRoute picks the oversea or domestic endpoint by routeMode. A failed request
 * is resubscribed once, then sent once to that type's backup address. A complete response is
 * stored and pushed into RouteCache, and every emitted response triggers an HTTP callback on the
 * main thread.
 */
package com.dordeno.mobile.platform.route;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.cache.MmkvCache;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.route.api.RouteRequest;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

class RouteManager {

    private static final String TAG = RouteHelper.TAG;

    /**
     * Counts fallbacks to a backup address; with maxRetryTime 1, at most one backup request
     * follows a failed primary.
     */
    private int retryTime = 0;
    private int maxRetryTime = 1;
    /**
     * Memoized config, filled from the store by getCachedRouteConfig or replaced by a validated
     * server response.
     */
    private RouteConfigResponse routeConfig;
    private static volatile RouteManager instance;
    private MmkvCache cacheStore;
    /**
     * Any value other than 1 selects the domestic endpoint in refreshRoute; 3 also makes
     * RouteCache prefer the "hz" zone.
     */
    private int routeMode = 1; //default NOT route3 line

    private RouteCallback callback;

    private RouteManager() {
    }

    /**
     * 单例对象实例
     */
    static RouteManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null) {
                    instance = new RouteManager();
                }
            }
        }
        return instance;
    }
    
    void start3(int routeMode, String fallbackKey, String routeConfig) {
        this.routeMode = routeMode;

        new Thread(new Runnable() {
            public void run() {
                NetworkReceiver.register();

                //获取缓存仓库
                cacheStore = HttpCore.getCommonParams();
                //读取缓存的路由
                RouteConfigResponse response = getCachedRouteConfig();

                //重新刷新路由
                refreshRoute();

                // 加载路由数据
                String preferredKey = null;
                if (RouteManager.this.routeMode == 3) {
                    preferredKey = "hz";
                }

                // Builds the domain map from the stored config, or from the routeConfig JSON when
                // nothing is stored and fallbackKey is set.
                RouteCache.load(preferredKey, fallbackKey, routeConfig);

                // response reflects the store before this run's request, which refreshRoute only
                // started asynchronously, so CACHE means a previously saved config. Both callbacks
                // here run on RouteInitThread, while the HTTP one arrives on the main thread.
                if (response != null) {
                    //缓存成功，路由可用
                    if (callback != null) {
                        callback.onRouteReady(RouteCallback.RouteSource.CACHE);
                    }
                } else {
                    //无缓存，可能请求还没返回，用default
                    if (callback != null) {
                        callback.onRouteReady(RouteCallback.RouteSource.DEFAULT);
                    }
                }
            }
        }, "RouteInitThread").start();
    }

    void setCallback(RouteCallback callback) {
        this.callback = callback;
    }

    void refreshRoute() {
        Log.d(TAG, " refreshRouteIfNeed()");
        int appVersion = HttpCore.getAppVersion();

        // Mode 1 goes to OVERSEA; every other mode, including 3, goes to DOMESTIC. The country
        // argument is always null from here.
        if (routeMode == 1) {
            requestServer(null, appVersion, RouteType.OVERSEA);
        } else {
            requestServer(null, appVersion, RouteType.DOMESTIC);
        }
    }

    private void requestServer(final String country, int appVersion, final RouteType type) {
        final JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(country)) {
                params.put("country", country);
            }
            params.put("version", appVersion);
            Log.d(TAG, " route requestServer params=" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Without the version parameter no request is sent and no callback fires.
            return;
        }
        Observable<RouteConfigResponse> request = buildRequest(type, params);
        Log.d(TAG, "RouteAPI Request start-------------requestType=" + type + ",params=" + params.toString());

        // retry(1) resubscribes to the same request once, so a primary address is tried twice
        // before onError sees the failure.
        request.retry(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RouteConfigResponse>() {
                    @Override
                    public void accept(RouteConfigResponse routeConfigResponse) throws Exception {
                        // Only a successful response with data, a country and at least one zone is
                        // kept; anything else is logged and dropped, though onNext still runs for
                        // it.
                        if (!routeConfigResponse.success || routeConfigResponse.data == null || routeConfigResponse.data.country == null ||
                                routeConfigResponse.data.zones == null || routeConfigResponse.data.zones.size() == 0) {

                            Log.d(TAG, " Server route data Error =" + new Gson().toJson(routeConfigResponse));
                        } else {
                            routeConfig = routeConfigResponse;
                            Log.d(TAG, " Request route success save =" + new Gson().toJson(routeConfigResponse));
                            // Persisting under this key lets getCachedRouteConfig restore the
                            // config in a later process.
                            cacheStore.saveJson("api/rest/router/domain/get", new Gson().toJson(routeConfigResponse));

                            RouteCache.saveConfig(routeConfig);
                            RouteCache.setZoneCountry(routeConfigResponse.data.zone, routeConfigResponse.data.country);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouteConfigResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RouteConfigResponse response) {
                        // Runs on the main thread; a success clears the backup counter for the
                        // next refresh.
                        retryTime = 0;
                        notifyHttpCallback(response);
                    }

                    public void notifyHttpCallback(RouteConfigResponse response) {
                        if (callback != null) {
                            callback.onRouteReady(RouteCallback.RouteSource.HTTP);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "onError", throwable);
                        // Example: OVERSEA fails, retryTime goes from 0 to 1 and OVERSEA_BACKUP is
                        // requested; if that fails too, 1 >= 1 resets the counter to 0 and nothing
                        // more is sent.
                        if (retryTime >= maxRetryTime) {
                            retryTime = 0;
                        } else {
                            Log.d(TAG, "route onError: retryTime=" + retryTime);
                            retryTime++;
                            retryRequest(type, country, appVersion);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void retryRequest(RouteType currentType, String country, int appVersion) {
        switch (currentType) {
            case OVERSEA:
                requestServer(country, appVersion, RouteType.OVERSEA_BACKUP);
                Log.d(TAG, "route retry OVERSEA_BACKUP");
                break;
            // A backup type ends the chain with no further request.
            case OVERSEA_BACKUP:
                break;
            case DOMESTIC:
                requestServer(country, appVersion, RouteType.DOMESTIC_BACKUP);
                Log.d(TAG, "route retry DOMESTIC_BACKUP");
                break;
            case DOMESTIC_BACKUP:
                break;
            default:
                break;
        }
    }

    /**
     * Maps each route type to its server address; DOMESTIC_BACKUP posts to the same address as
     * OVERSEA.
     */
    private Observable<RouteConfigResponse> buildRequest(RouteType routeType, JSONObject params) {
        Observable<RouteConfigResponse> request = null;
        switch (routeType) {
            case DOMESTIC:
                request = RouteRequest.request("https://route-domestic.example/api/rest/router/domain/get", params);
                break;
            case OVERSEA:
                request = RouteRequest.request("https://route-primary.example/api/rest/router/domain/get", params);
                break;
            case DOMESTIC_BACKUP:
                request = RouteRequest.request("https://route-primary.example/api/rest/router/domain/get", params);
                break;
            case OVERSEA_BACKUP:
                request = RouteRequest.request("https://route-backup.example/api/rest/router/domain/get", params);
                break;
            default:
                break;
        }
        return request;
    }

    RouteConfigResponse getCachedRouteConfig() {
        // A null result is not memoized, so the store is read again on each call until a config
        // appears; cacheStore must already be set by start3.
        if (routeConfig == null) {
            String routeCacheStr = cacheStore.loadJson("api/rest/router/domain/get");
            Gson gson = new Gson();
            routeConfig = gson.fromJson(routeCacheStr, RouteConfigResponse.class);
        }
        return routeConfig;
    }

    /**
     * Each primary type has a backup chosen by retryRequest.
     */
    private enum RouteType {
        OVERSEA, OVERSEA_BACKUP, DOMESTIC, DOMESTIC_BACKUP
    }

}
