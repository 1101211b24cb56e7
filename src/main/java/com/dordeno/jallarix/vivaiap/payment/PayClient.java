package com.dordeno.jallarix.vivaiap.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One pay channel (for example a payment app). A subclass starts the payment in doPay and hands
 * the result to sendMessage, which delivers it on the main thread to the informer of the payment
 * under way.
 */
public abstract class PayClient {
    private final String channel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InformerPayResult informer;
    private String payingResId;

    protected PayClient(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    final void pay(Activity activity, PayParam param, InformerPayResult informer) {
        synchronized (this) {
            this.informer = informer;
            this.payingResId = param.getResId();
        }
        doPay(activity, param);
    }

    protected abstract void doPay(Activity activity, PayParam param);

    protected void sendMessage(Context context, boolean success, int code, String message) {
        String resId;
        synchronized (this) {
            resId = payingResId;
        }
        sendMessage(context, new PayResult(success, code, resId, message));
    }

    /** The first result of a payment is delivered; later ones are dropped. */
    protected void sendMessage(Context context, final PayResult payResult) {
        final InformerPayResult target;
        synchronized (this) {
            target = informer;
            informer = null;
        }
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onReceiveResult(payResult);
            }
        });
    }

    /** Frees what the client holds; a payment under way gets no result. */
    public void release() {
        synchronized (this) {
            informer = null;
        }
    }
}
