/*
 * Immutable-by-convention push payload created through its Builder. The Builder constructor takes
 * title, body, image url, target url and tags; the message id is optional through setMessageId.
 * The Builder has no way to set aliases, so built messages carry a null aliases set. Sets are
 * passed by reference, not copied.
 */
package com.dordeno.mobile.component.push;

import java.util.LinkedHashSet;

public class PushMessage {
    public String title;
    public String body;
    public String imageUrl;
    public String targetUrl;
    public String messageId;
    public LinkedHashSet<String> tags;
    public LinkedHashSet<String> aliases;

    private PushMessage(PushMessage.Builder builder) {
        title = builder.title;
        body = builder.body;
        targetUrl = builder.targetUrl;
        imageUrl = builder.imageUrl;
        messageId = builder.messageId;
        tags = builder.tags;
        aliases = builder.aliases;
    }

    public static final class Builder {
        private String title;
        private String body;
        private String targetUrl;
        private String imageUrl;

        private LinkedHashSet<String> aliases;

        private LinkedHashSet<String> tags;
        private String messageId;

        public Builder(String title, String body, String imageUrl, String target, LinkedHashSet<String> tags) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.targetUrl = target;
            this.tags = tags;
        }

        public PushMessage.Builder setMessageId(String mid) {
            messageId = mid;
            return this;
        }

        public PushMessage build() {
            return new PushMessage(this);
        }
    }
}
