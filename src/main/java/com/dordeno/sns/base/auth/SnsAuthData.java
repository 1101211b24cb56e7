/*
 * Holds the settings of one sign-in request: platform type, result listener, SSO choice, extra
 * text, scopes and the skip-sign-in flag. The private constructor makes Builder.build() the only
 * way to create one, though the built fields stay public and mutable.
 */
package com.dordeno.sns.base.auth;

import java.util.ArrayList;
import java.util.List;

public class SnsAuthData {

    public int type;
    public SnsAuthListener listener;
    public boolean useSso;
    public String extra;
    public List<String> scopes;
    public boolean withoutSignIn;

    private SnsAuthData(Builder builder) {
        type = builder.type;
        listener = builder.listener;
        useSso = builder.useSso;
        extra = builder.extra;
        // Assigns the builder's list itself, not a copy, so scopes added to the builder after
        // build() also appear here.
        scopes = builder.scopes;
        withoutSignIn = builder.withoutSignIn;
    }


    public static final class Builder {
        private int type;
        private SnsAuthListener listener;
        private boolean useSso;
        /**
         * Public with no setter; callers add scopes straight to this list.
         */
        public List<String> scopes;
        private String extra;
        private boolean withoutSignIn;

        /**
         * Defaults to an empty scope list and empty extra instead of null; type stays 0, listener
         * null and useSso false until set.
         */
        public Builder() {
            scopes = new ArrayList<>();
            extra = "";
        }


        public Builder setType(int val) {
            type = val;
            return this;
        }

        public Builder setListener(SnsAuthListener val) {
            listener = val;
            return this;
        }

        public Builder setUseSso(boolean val) {
            useSso = val;
            return this;
        }

        public Builder setExtra(String val) {
            extra = val;
            return this;
        }

        public SnsAuthData build() {
            return new SnsAuthData(this);
        }
    }
}
