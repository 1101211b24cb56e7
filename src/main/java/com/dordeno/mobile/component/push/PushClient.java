package com.dordeno.mobile.component.push;

import android.content.Context;
import android.util.Log;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.push.jiguang.JpushPlatform;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's entry to push: init starts the channels and routes pushes and events to the app;
 * register tells the channels and the push server who this device is.
 */
public class PushClient {

    /**
     * Starts JPush when its SDK is there and registers it as channel 1. Pushes then reach
     * config's PushEventListener and the component's events its PushLogger.
     */
    public static void init(Context context, PushConfig config) {
        final Context appContext = context.getApplicationContext();
        com.dordeno.mobile.component.push.base.PushConfig.init(appContext);
        PushManager manager = PushManager.getInstance();
        manager.setEventListener(config.logger);
        final PushEventListener listener = config.pushEventListener;
        manager.setDeviceInfo(new PushDeviceInfo() {
            @Override
            public void deliver(Context context, PushEvent pushEvent) {
                if (listener != null) {
                    listener.onPushEvent(context, pushEvent);
                }
            }
        });
        JpushPlatform jpush = new JpushPlatform();
        if (jpush.isAvailable(appContext)) {
            manager.registerChannel(jpush.getPlatformType(), jpush);
        }
    }

    /**
     * The message carries, in this order, the product id, the full AppKey, the device id and the
     * country in title, body, imageUrl and targetUrl; its tags go to every channel and its
     * messageId (the user id, when logged in) becomes the channels' alias. The device and its
     * channel tokens are then reported to the push server; a failure is only logged.
     */
    public static void register(Context context, final PushMessage message) {
        PushManager manager = PushManager.getInstance();
        manager.applyTags(context, message.messageId, message.tags);
        manager.fetchTokens(context)
                .flatMap(new Function<List<PushToken>, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(List<PushToken> pushTokens) throws Exception {
                        JSONObject content = new JSONObject();
                        content.put("productId", message.title);
                        content.put("appKey", message.body);
                        content.put("deviceId", message.imageUrl);
                        content.put("country", message.targetUrl);
                        content.putOpt("userId", message.messageId);
                        JSONArray tags = new JSONArray();
                        if (message.tags != null) {
                            for (String tag : message.tags) {
                                tags.put(tag);
                            }
                        }
                        content.put("tags", tags);
                        JSONArray tokens = new JSONArray();
                        for (PushToken token : pushTokens) {
                            // A channel that never became ready gives platform 0 and no token.
                            if (token.token != null && token.token.length() > 0) {
                                tokens.put(new JSONObject().put("platform", token.platform).put("token", token.token));
                            }
                        }
                        content.put("tokens", tokens);
                        return HttpCore.createService(PushService.class, "api/rest/push/device/register")
                                .register(JsonRequestBodyFactory.buildRequestBody("api/rest/push/device/register", content));
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        Log.d("PushComponent", "push register success=" + response.success + ",code=" + response.code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("PushComponent", "push register failed", throwable);
                    }
                });
    }
}
