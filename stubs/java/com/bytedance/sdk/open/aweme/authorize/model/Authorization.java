/*
 * Stand-in for the Douyin open SDK: an authorization request (scopes the app asks for) and its
 * response (the code the app's server exchanges for a token), used to bind a Douyin account.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public static final int TYPE = 1;

        /** Comma-separated scopes, e.g. "user_info". */
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        public static final int TYPE = 2;
        private static final String KEY_AUTH_CODE = "douyin_auth_code";
        private static final String KEY_STATE = "douyin_auth_state";
        private static final String KEY_PERMISSIONS = "douyin_auth_permissions";

        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_AUTH_CODE, authCode);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_PERMISSIONS, grantedPermissions);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString(KEY_AUTH_CODE);
            state = bundle.getString(KEY_STATE);
            grantedPermissions = bundle.getString(KEY_PERMISSIONS);
        }
    }
}
