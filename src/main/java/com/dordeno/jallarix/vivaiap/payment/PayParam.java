/*
 * An immutable description of a payment, built through Builder. The channel and resource id are
 * fixed when the builder is created, the user id is optional, and refresh is true unless
 * setRefresh changes it.
 */
package com.dordeno.jallarix.vivaiap.payment;

/**
 * What to pay: the pay channel, the resource (goods) id and the paying user.
 */
public class PayParam {
    private final String channel;
    private final String resId;
    private final String userId;
    private final boolean refresh;

    /**
     * Copies the builder's values at build time, so later builder changes never affect a PayParam
     * already built.
     */
    private PayParam(Builder builder) {
        channel = builder.channel;
        resId = builder.resId;
        userId = builder.userId;
        refresh = builder.refresh;
    }

    public String getChannel() {
        return channel;
    }

    public String getResId() {
        return resId;
    }

    public String getUserId() {
        return userId;
    }

    /** Whether purchases are reloaded after a successful payment. */
    public boolean isRefresh() {
        return refresh;
    }

    public static final class Builder {
        private final String channel;
        private final String resId;
        private String userId;
        private boolean refresh = true;

        public Builder(String channel, String resId) {
            this.channel = channel;
            this.resId = resId;
        }

        /**
         * Each setter returns the builder so calls can chain; build may be called repeatedly, and
         * each call gives a new PayParam.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRefresh(boolean refresh) {
            this.refresh = refresh;
            return this;
        }

        public PayParam build() {
            return new PayParam(this);
        }
    }
}
