/*
 * Runs device login. On an IO thread it builds a DeviceRequest from identifiers and device info.
 * It then decides whether a server login is needed by comparing against the stored user info, last
 * request and zone, and either calls the login API or reuses the cached user info. Results reach
 * the DeviceCallback as status 1 (no login needed), 2 (login succeeded) or 3 (login failed), plus
 * events sent through DeviceReporter. login stores the callback that DeviceReporter reads back
 * through getCallback, so login must run before any report.
 */
package com.dordeno.mobile.platform.device;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.DeviceApiProxy;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.device.store.DeviceRequestStore;
import com.dordeno.mobile.platform.httpcore.HttpCore;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

class DeviceLoginManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DeviceLoginManager instance;
    private boolean working = false;
    private String zoneCode = null;
    private DeviceCallback callback;
    private DeviceUserInfo userInfo;
    /**
     * Once set, handleResult ignores later results, so status 1 goes out at most once for the life
     * of the singleton.
     */
    private volatile boolean reported = false;
    DeviceRequestStore requestStore = new DeviceRequestStore();

    private DeviceLoginManager() {
    }

    static DeviceLoginManager getInstance() {
        if (instance == null) {
            synchronized (DeviceLoginManager.class) {
                if (instance == null) {
                    instance = new DeviceLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call overwrites zoneCode and callback. The background step reads the field rather than
     * the parameter, so a later call made before that step runs changes the zone it compares
     * against.
     */
    void login(String zoneCode, String extraUUID, DeviceCallback callback) {
        this.zoneCode = zoneCode;
        this.callback = callback;
        //采用Rxjava 做线程调度
        Single
                .just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        //组织请求参数
                        DeviceRequest deviceRequest = new DeviceRequest();
                        // A caller-supplied UUID wins. Otherwise the stored or newly generated one
                        // is used.
                        if (!TextUtils.isEmpty(extraUUID)) {
                            deviceRequest.setUuid(extraUUID);
                        } else {
                            deviceRequest.setUuid(getOrCreateUuid());
                        }

                        deviceRequest.setDeviceId(DeviceInfo.getAndroidId());
                        deviceRequest.setIdfaId(DeviceInfo.getAdvertisingId());
                        deviceRequest.setDeviceInfo(new Gson().toJson(DeviceInfo.getDeviceInfoMap()));
                        boolean needsLogin = needsLogin(deviceRequest, DeviceLoginManager.this.zoneCode);
                        if (needsLogin) {
                            // The register event is sent before the request, whatever its outcome.
                            DeviceReporter.reportRegister(deviceRequest.getUuid(), deviceRequest.getDeviceId(), deviceRequest.getIdfaId());
                            requestLogin(deviceRequest);
                        } else {
                            getUserInfo();
                            try {
                                // A failure in the external-storage check is caught here, so it
                                // cannot fail the Single or block status 1.
                                DeviceReporter.reportSdcardUpload(requestStore);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // True means a network login was started, and its outcome arrives later
                        // through requestLogin's own observer rather than through this Single.
                        return needsLogin;
                    }
                }).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Boolean needsLogin) {
                handleResult(needsLogin);
            }

            public void handleResult(Boolean needsLogin) {
                if (reported) {
                    return;
                }
                if (needsLogin) {
                    reported = true;
                    return;
                } else {
                    reported = true;
                    if (DeviceLoginManager.this.callback != null) {
                        DeviceLoginManager.this.callback.onStatus(1);
                    }
                }

            }

            // Errors from the map step are dropped without any status callback.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private String getOrCreateUuid() {
        // 尝试拿历史流程的uuid
        String uuid = null;
        DeviceRequest dr = requestStore.getLastRequest();
        // Reusing the stored UUID keeps the new request equal to the last one. Otherwise a fresh
        // random UUID alone would force a new login on every start.
        if (dr != null && !TextUtils.isEmpty(dr.getUuid())) {
            uuid = dr.getUuid();
        } else {
            // 生成一个新UUID
            uuid = "[A2]" + UUID.randomUUID().toString();
        }
        return uuid;
    }

    void requestLogin(final DeviceRequest request) {
        // Drops overlapping calls while a request is in flight. The flag is cleared in both onNext
        // and onError.
        if (working) {
            Log.d("DordeNoHttpCore", "DeviceLogin: isWorking");
            return;
        }
        working = true;
        DeviceApiProxy.deviceLogin(request)
                .retry(2L)
                .observeOn(Schedulers.io())
                .map(new Function<DeviceResponse, DeviceUserInfo>() {
                    @Override
                    public DeviceUserInfo apply(DeviceResponse response) throws Exception {
                        if (response.success) {
                            DeviceUserInfo info = new DeviceUserInfo();
                            info.deviceId = response.data.duiddigest;
                            // The numeric duid is derived from the server's digest string, which
                            // is also stored as deviceId.
                            info.duid = DuidCalculator.hashToLong(response.data.duiddigest);
                            info.zoneCode = zoneCode;
                            info.lastRequestTime = System.currentTimeMillis();
                            userInfo = info;

                            String json = new Gson().toJson(info);
                            String postJson = new Gson().toJson(request);
                            // Saving the request makes the next needsLogin see an equal request
                            // and skip the network call.
                            requestStore.saveRequest(request);
                            //请求成功，保存本次请求的数据
                            requestStore.saveUserInfo(info);
                            Log.d("DeviceLogin:", "deviceLogin Success = " + json);
                            Log.d("DeviceLogin:", "deviceLogin Success = " + postJson);
                            return info;
                        } else {
                            // Sends the stream to onError, which reports status 3.
                            throw new Exception("Device Login Failed errorCode=" + response.code + ",msg=" + response.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DeviceUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceUserInfo oo) {
                onLoginSuccess(oo);
            }

            void onLoginSuccess(DeviceUserInfo info) {
                working = false;
                if (callback != null) {
                    callback.onStatus(2);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("DeviceLogin:", "deviceLogin onError = ", e);
                working = false;
                if (callback != null) {
                    callback.onStatus(3);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Looks in memory first, then the request store, then the cached deviceRegister API JSON. A
     * value found in the JSON is copied into the store. Returns null when none of the three has
     * one.
     */
    DeviceUserInfo getUserInfo() {
        if (this.userInfo != null) {
            return this.userInfo;
        }
        //取出本地上次的结果，否则，取外部传入的内容
        userInfo = requestStore.getUserInfo();
        if (userInfo == null) {
            //再尝试读取接口缓存的注册结果
            userInfo = new Gson().fromJson(HttpCore.getCommonParams().loadJson("api/rest/dc/deviceRegister"), DeviceUserInfo.class);
            if (userInfo != null) {
                requestStore.saveUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    /**
     * Checks in order: missing user info or deviceId, a request that differs from the last one,
     * then the zone. For example, stored zone "A" with current zone "B" returns true. An empty
     * stored zone always returns true.
     */
    boolean needsLogin(DeviceRequest newRequest, String currentZone) {
        DeviceUserInfo deviceUserInfo = getUserInfo();
        //如果设备Id为空，需要登录
        if (deviceUserInfo == null || TextUtils.isEmpty(deviceUserInfo.deviceId)) {
            Log.d("DordeNoHttpCore", "DeviceLogin:DeviceUserInfo is null,Need Login");
            return true;
        }
        //对比设备信息有变化的地方
        DeviceRequest lastRequest = requestStore.getLastRequest();
        // A missing last request also triggers login. compareDevice then returns early, so no
        // change events are sent.
        if (lastRequest == null || !lastRequest.equals(newRequest)) {
            Log.d("DordeNoHttpCore", "DeviceLogin: deviceRequest not equal");
            DeviceReporter.compareDevice(newRequest, lastRequest);
            return true;
        }
        boolean needSwitchZone = TextUtils.isEmpty(deviceUserInfo.zoneCode) || !deviceUserInfo.zoneCode.equals(currentZone);
        Log.d("DordeNoHttpCore", "DeviceLogin: device.zone = " + deviceUserInfo.zoneCode + ",currentZone = " + currentZone + ",needSwitchZone = " + needSwitchZone);
        return needSwitchZone;
    }

    DeviceCallback getCallback() {
        return callback;
    }
}
