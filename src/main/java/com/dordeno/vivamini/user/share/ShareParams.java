/*
 * Carries one share request to ShareHelper: the target platform, the listener for its result and
 * the auto-login flag, all set through the Builder.
 */
package com.dordeno.vivamini.user.share;

import com.dordeno.sns.base.login.LoginListener;

/**
 * @desc 分享数据封装类
 */
public class ShareParams {
    public int platform;
    public LoginListener listener;
    public String content;
    public boolean autoLogin;

    /**
     * Copies platform, listener and autoLogin from the builder; values never set stay at 0, null
     * and false.
     */
    private ShareParams(Builder builder) {
        this.platform = builder.platform;
        this.listener = builder.listener;
        this.autoLogin = builder.autoLogin;
    }

    public static final class Builder {

        private int platform;
        private LoginListener listener;
        private boolean autoLogin;

        public Builder() {
        }

        public Builder setPlatform(int val) {
            platform = val;
            return this;
        }

        public Builder setListener(LoginListener val) {
            listener = val;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }

    }
}
