package com.dordeno.mobile.component.push;

/**
 * What PushClient.init needs: the listener that gets each push and the logger that gets the
 * component's analytics events. Either may be null.
 */
public class PushConfig {
    final PushEventListener pushEventListener;
    final PushLogger logger;

    private PushConfig(Builder builder) {
        pushEventListener = builder.pushEventListener;
        logger = builder.logger;
    }

    public static class Builder {
        private PushEventListener pushEventListener;
        private PushLogger logger;

        public Builder setPushEventListener(PushEventListener listener) {
            this.pushEventListener = listener;
            return this;
        }

        public Builder setLogger(PushLogger logger) {
            this.logger = logger;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
