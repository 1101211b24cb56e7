/*
 * Carries share inputs to ShareHelper as public mutable fields, copied once from a Builder;
 * ShareHelper reads them through its own mapping and rewrites targetUrl in place.
 */
package com.dordeno.vivamini.sns.share;

import com.dordeno.sns.base.share.ShareListener;

/**
 * 定义分享参数
 */

public class ShareParams {

    public String appId;
    public String title;
    public String summary;
    public String imagePath;
    public String targetUrl;
    public String thumbnailUrl;
    public String iconUrl;
    public String extraTitle;
    public String extraText;
    public String extraAppName;
    public boolean useProgramUrl;
    public ShareListener callback;

    /**
     * Copies every Builder field, so later changes to the Builder do not reach an instance already
     * built.
     */
    private ShareParams(Builder builder) {
        appId = builder.appId;
        title = builder.title;
        summary = builder.summary;
        imagePath = builder.imagePath;
        targetUrl = builder.targetUrl;
        thumbnailUrl = builder.thumbnailUrl;
        iconUrl = builder.iconUrl;
        extraTitle = builder.extraTitle;
        extraText = builder.extraText;
        extraAppName = builder.extraAppName;
        useProgramUrl = builder.useProgramUrl;
        callback = builder.callback;
    }

    /**
     * Only appId, title, imagePath and targetUrl have setters; summary and callback are set as
     * public fields, and the rest keep their defaults because nothing else assigns them.
     */
    public static final class Builder {

        private String appId = "";
        private String title = "";
        /**
         * Unlike the string fields around it, summary starts as null, and that null reaches the
         * content's quote unless it is assigned.
         */
        public String summary;
        private String imagePath = "";
        private String targetUrl = "";
        private boolean useProgramUrl;
        private String thumbnailUrl = "";
        private String iconUrl = "";
        private String extraTitle = "";
        private String extraText = "";
        private String extraAppName = "";
        public ShareListener callback;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
