/*
 * Stand-in for the Douyin open SDK: the base of a request sent to Douyin.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    /** Class name of the caller's activity that receives the response. */
    public String callerLocalEntry;

    public abstract int getType();
}
