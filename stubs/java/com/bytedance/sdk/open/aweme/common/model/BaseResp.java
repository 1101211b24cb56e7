/*
 * Stand-in for the Douyin open SDK: the base of a response from Douyin, carried in the entry
 * activity's intent extras.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "douyin_resp_type";
    private static final String KEY_ERROR_CODE = "douyin_resp_error_code";
    private static final String KEY_ERROR_MSG = "douyin_resp_error_msg";

    /** 0 success, -2 cancelled by the user, other values errors. */
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
    }
}
