/*
 * Sends a payment to the PayClient that the provider returns for the channel. Every outcome goes
 * through one wrapping informer, so the reporter, the coffer and the caller hear it in that order.
 * A PaymentDispatcher is made only through its Builder, which takes the provider up front and the
 * coffer and reporter through optional setters. findClient is the single lookup behind pay,
 * isSupportPay and release, so a null provider or a null channel looks like an unsupported channel
 * in all three.
 */
package com.dordeno.jallarix.vivaiap.payment;

import android.app.Activity;
import android.content.Context;

import com.dordeno.jallarix.vivaiap.base.CofferMessage;

/**
 * Runs payments through the pay client of the asked channel. Every result goes to the reporter
 * and the caller; a successful one with refresh set also asks the coffer to reload purchases.
 */
public class PaymentDispatcher {
    private final PayClientProvider payClientProvider;
    private final CofferMessage cofferMessage;
    private final PaymentReporter reporter;

    private PaymentDispatcher(Builder builder) {
        payClientProvider = builder.payClientProvider;
        cofferMessage = builder.cofferMessage;
        reporter = builder.reporter;
    }

    public void pay(Context context, final PayParam payParam, final InformerPayResult informerPayResult) {
        // The early failures below also go through this wrapper, so the reporter sees them as well
        // as the results from the client.
        InformerPayResult informer = new InformerPayResult() {
            @Override
            public void onReceiveResult(PayResult result) {
                if (reporter != null) {
                    reporter.onReport(result);
                }
                if (result.isSuccess() && payParam.isRefresh() && cofferMessage != null) {
                    cofferMessage.informUpdatePurchase();
                }
                if (informerPayResult != null) {
                    informerPayResult.onReceiveResult(result);
                }
            }
        };
        PayClient client = findClient(payParam.getChannel());
        // For an unknown channel, the failed result keeps the param's resId and no client is
        // touched.
        if (client == null) {
            informer.onReceiveResult(new PayResult(false, payParam.getResId(),
                    "Unsupported pay channel: " + payParam.getChannel()));
            return;
        }
        // client.pay is handed an Activity, so an application or service context fails here
        // instead of reaching the client.
        if (!(context instanceof Activity)) {
            informer.onReceiveResult(new PayResult(false, payParam.getResId(), "Payment needs an Activity."));
            return;
        }
        client.pay((Activity) context, payParam, informer);
    }

    public boolean isSupportPay(String channel) {
        return findClient(channel) != null;
    }

    /**
     * Does nothing for a channel that has no client.
     */
    public void release(String channel) {
        PayClient client = findClient(channel);
        if (client != null) {
            client.release();
        }
    }

    private PayClient findClient(String channel) {
        return payClientProvider == null || channel == null ? null : payClientProvider.getClient(channel);
    }

    /**
     * The provider is fixed at construction; the coffer and reporter stay null unless they are
     * set, and every use of them checks for null.
     */
    public static final class Builder {
        private final PayClientProvider payClientProvider;
        private CofferMessage cofferMessage;
        private PaymentReporter reporter;

        public Builder(PayClientProvider payClientProvider) {
            this.payClientProvider = payClientProvider;
        }

        public Builder setCofferMessage(CofferMessage cofferMessage) {
            this.cofferMessage = cofferMessage;
            return this;
        }

        public Builder setReporter(PaymentReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public PaymentDispatcher build() {
            return new PaymentDispatcher(this);
        }
    }
}
