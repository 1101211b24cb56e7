/*
 * Login settings assembled through a Builder; build copies the builder's type, listener, silent
 * flag and scope into public fields, which BaseLoginHandler.start then reads.
 */
package com.dordeno.sns.base.login;

/**
 * Login Config
 */

public class LoginConfig {
    public int type;
    public LoginListener listener;
    public boolean silent;
    public String scope;

    private LoginConfig(Builder builder) {
        type = builder.type;
        listener = builder.listener;
        silent = builder.silent;
        scope = builder.scope;
    }

    public static final class Builder {
        private int type;
        private LoginListener listener;
        private boolean silent;
        private String scope;

        /**
         * Only scope gets a default here; type stays 0, listener null and silent false unless
         * their setters run.
         */
        public Builder() {
            scope = "";
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setListener(LoginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public LoginConfig build() {
            // Copies the current values, so later setter calls on the same builder do not change a
            // config that was already built.
            return new LoginConfig(this);
        }
    }
}
