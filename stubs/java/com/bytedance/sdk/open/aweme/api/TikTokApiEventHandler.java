/*
 * Stand-in for the Douyin open SDK (older aweme package): the entry activity's handler; the same
 * calls as IApiEventHandler.
 */
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface TikTokApiEventHandler extends IApiEventHandler {
}
