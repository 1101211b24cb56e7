/*
 * Builds a JSON body from the three arguments and posts it through HttpCore to the push server's
 * report path on the io scheduler, so report returns before the request completes. The outcome is
 * only logged: callers get no result and no error.
 */
package com.dordeno.mobile.component.push;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Tells the push server what happened to a push: event 2 means the user opened it. pushType is
 * the push's type as the notification carried it.
 */
public class PushReporter {

    public static void report(int event, String messageId, int pushType) {
        try {
            JSONObject content = new JSONObject();
            content.put("event", event);
            // putOpt leaves messageId out of the body when it is null.
            content.putOpt("messageId", messageId);
            content.put("pushType", pushType);
            // This path must match the @POST path of PushService.report.
            HttpCore.createService(PushService.class, "api/rest/push/report")
                    .report(JsonRequestBodyFactory.buildRequestBody("api/rest/push/report", content))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            Log.d("PushComponent", "push report success=" + response.success);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("PushComponent", "push report failed", throwable);
                        }
                    });
        } catch (Exception e) {
            Log.e("PushComponent", "push report failed", e);
        }
    }
}
