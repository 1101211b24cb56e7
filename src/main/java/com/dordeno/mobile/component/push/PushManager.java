/*
 * Central singleton that keeps push channels in a SparseArray keyed by an int token and fans calls
 * out to them. fetchTokens asks every registered channel for its token on the io scheduler,
 * waiting and retrying until each channel is ready, and returns all results as one list. Tags,
 * layout changes and activity resume/pause are forwarded to each channel in ascending key order.
 * isDuplicateMessage keeps a one-hour window of seen message ids in PushConfig preferences, and
 * dispatchEvent sends analytics-style events to the optional PushLogger.
 */
package com.dordeno.mobile.component.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.mobile.component.push.base.PushChannel;
import com.dordeno.mobile.component.push.base.PushConfig;
import com.dordeno.mobile.component.push.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class PushManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PushManager instance;

    /**
     * Keyed by the token passed to registerChannel; registering the same token again replaces the
     * earlier channel.
     */
    SparseArray<PushChannel> channels = new SparseArray<>();
    private PushDeviceInfo deviceInfo;
    private PushNotifier notifier;
    private PushLogger eventListener;
    private PushHandler handler;
    private PushListener listener;

    private PushManager() {

    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized on the singleton, the same lock as registerChannel, so a lookup made from an io
     * thread during fetchTokens sees completed registrations.
     */
    public synchronized PushChannel getChannel(int token) {
        return channels.get(token);
    }

    public synchronized void registerChannel(int token, PushChannel channel) {
        channels.put(token, channel);
    }

    /**
     * Takes a snapshot of the channel keys, runs one retrying lookup per key in parallel and
     * gathers them with toList. Because flatMap merges as results arrive, the list order follows
     * completion, not key order. The list is emitted only after every channel has produced a token
     * or given up.
     */
    public Observable<List<PushToken>> fetchTokens(Context context) {
        final Context applicationContext = context.getApplicationContext();
        return Observable.fromIterable(convert2List(channels))
                .flatMap(new Function<Integer, ObservableSource<PushToken>>() {
                    @Override
                    public ObservableSource<PushToken> apply(Integer integer) throws Exception {
                        return fetchTokenFor(integer);
                    }

                    // A new Function instance is created for each channel, so its attempts counter
                    // is per channel and survives the resubscriptions made by retryWhen.
                    public Observable<PushToken> fetchTokenFor(Integer channelId) {
                        return Observable.just(channelId)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<Integer, PushToken>() {
                                    // Counts only not-ready lookups. With maxRetries 5, attempts 1
                                    // to 5 throw and attempt 6 returns PushToken(0, null), about
                                    // five seconds after the first try.
                                    int attempts = 0;
                                    final int maxRetries = 5;

                                    @Override
                                    public PushToken apply(Integer channelId) throws Exception {
                                        return resolveToken(channelId);
                                    }

                                    // Throws while the channel is missing or not ready so that the retry below kicks in;
                                    // gives up with an empty token after maxRetries attempts.
                                    public PushToken resolveToken(Integer channelId) throws Exception {
                                        PushToken result;
                                        PushChannel channel = getChannel(channelId);
                                        if(channel != null && channel.ready) {
                                            // Only this branch calls into the channel; an
                                            // exception from getToken also reaches retryWhen but
                                            // does not increase attempts.
                                            result = new PushToken(channelId, channel.getToken(applicationContext));
                                        } else {
                                            attempts ++;
                                            if(attempts > maxRetries) {
                                                result = new PushToken(0, null);
                                            } else {
                                                throw new Exception("token no ready");
                                            }

                                        }
                                        return result;
                                    }
                                })
                                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                                    final int retryDelayMs = 1000;

                                    @Override
                                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                                        return delayRetry(throwableObservable);
                                    }

                                    public ObservableSource<?> delayRetry(Observable<Throwable> throwableObservable) throws Exception {
                                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                                            @Override
                                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                                return retryDelay(throwable);
                                            }

                                            public ObservableSource<?> retryDelay(Throwable throwable) {
                                                return Observable.timer(retryDelayMs, TimeUnit.MILLISECONDS);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .toList()
                .toObservable();
    }

    // Returns true if the message's unique id has already been seen.
    public boolean isDuplicateMessage(String npsMsgId) {
        // The parameter is treated as a JSON object string; the contains check skips parsing when
        // the key is obviously absent, and a parse failure leaves the id empty.
        String messageId = "";
        if (!TextUtils.isEmpty(npsMsgId) && npsMsgId.contains("unique_messageid")) {
            try {
                messageId = new JSONObject(npsMsgId).optString("unique_messageid");
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }

        // Stored as a JSON object mapping each message id to the millisecond time it was first
        // seen.
        String jsonStr = PushConfig.getPrefs().getString("key_push_message_list", "");
        boolean result = false;
        try {
            JSONObject jsonObject = null;
            if (TextUtils.isEmpty(jsonStr)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsonStr);
            }
            // New id: it is recorded with the current time and the method returns false.
            if (TextUtils.isEmpty(jsonObject.optString(messageId))) {
                // not exist
                jsonObject.put(messageId, System.currentTimeMillis());
            } else {
                // remove Expired key
                ArrayList<String> removeList = new ArrayList<>();
                Iterator<String> temp = jsonObject.keys();
                while (temp.hasNext()) {
                    String key = temp.next();
                    // A stored value that is not a number makes parseLong throw, which skips the
                    // save and returns false.
                    if (Math.abs(Long.parseLong(jsonObject.optString(key)) - System.currentTimeMillis()) / 1000 > 60 * 60) {
                        removeList.add(key);
                    }
                }
                for (String key : removeList) {
                    jsonObject.remove(key);
                }
                result = true;
            }
            // Written back in both branches so a new id and the pruned map are persisted.
            PushConfig.getPrefs().putString("key_push_message_list", jsonObject.toString());
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public void setDeviceInfo(PushDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public PushDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setHandler(PushHandler pushHandler) {
        this.handler = pushHandler;
    }

    public void setNotifier(PushNotifier pushNotifier) {
        this.notifier = pushNotifier;
    }

    public void setListener(PushListener pushListener) {
        this.listener = pushListener;
    }

    public PushListener getListener() {
        return listener;
    }

    public void setEventListener(PushLogger eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Does nothing when no PushLogger has been set, so events such as the EMUI report are silently
     * dropped.
     */
    public void dispatchEvent(String eventId, HashMap<String, String> params) {
        if (eventListener != null) {
            eventListener.onEvent(eventId, params);
        }
    }

    void dispatchLayout(Context context, int left, int top, int right, int bottom) {
        for (int i = 0; i < channels.size(); i++) {
            int key = channels.keyAt(i);
            PushChannel channel = channels.get(key);
            channel.onLayoutChanged(context, left, top, right, bottom);
        }
    }

    void applyTags(Context context, String strAlias, LinkedHashSet<String> tags) {
        try {
            // A null element is removed before logging and before the set reaches the channels;
            // the catch absorbs set types that reject null lookups.
            if (tags != null && tags.contains(null)) {
                tags.remove(null);
            }
        } catch (Throwable e) {

        }
        StringBuilder sb = new StringBuilder();
        // Joins every tag with a trailing comma, e.g. {a, b} logs "a,b,"; a null set logs empty
        // but null is still what the channels receive.
        for (String tag : tags != null ? tags : new LinkedHashSet<String>()) {
            sb.append(tag);
            sb.append(",");
        }
        Logger.logVerbose("applyTags:strAlias=" + strAlias + ", tags=" + sb.toString());
        for (int i = 0; i < channels.size(); i++) {
            int key = channels.keyAt(i);
            PushChannel channel = channels.get(key);
            channel.applyTags(context, strAlias, tags);
        }
    }

    void onActivityResume(Activity act) {
        for (int i = 0; i < channels.size(); i++) {
            int key = channels.keyAt(i);
            PushChannel channel = channels.get(key);
            channel.onActivityResume(act);
        }
    }

    void onActivityPause(Activity act) {
        for (int i = 0; i < channels.size(); i++) {
            int key = channels.keyAt(i);
            PushChannel channel = channels.get(key);
            channel.onActivityPause(act);
        }
    }

    /**
     * Returns keys in SparseArray order, which is ascending by token.
     */
    private List<Integer> convert2List(SparseArray<PushChannel> channels) {
        List<Integer> result = new ArrayList<>();
        for(int i = 0; i < channels.size(); i ++) {
            result.add(channels.keyAt(i));
        }
        return result;
    }

    /**
     * Sends a Remote_Push_Arrive event whose map holds the given type and carrier.
     */
    public void reportRemotePushArrive(String type, String carrier) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("carrier", carrier);
        dispatchEvent("Remote_Push_Arrive", map);
    }
}
