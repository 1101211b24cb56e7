/*
 * Keys shared by the WeChat result broadcast and its receiver, plus the fallback app id.
 */
package com.dordeno.plugin.payclient.wechat;

public class WeChatPayConstants {

    /**
     * Used when no other source supplies an app id.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // 广播过滤的 Action。
    static final String KEY_FILTER_BROADCAST_ACTION = "filter_broadcast_action_wx";

    // 充值是否成功到参数
    static final String KEY_PARAM_SUCCESS = "result_successful";

    // 错误码，当充值失败时会有返回。
    static final String KEY_PARAM_ERROR_CODE = "error_code";

    // 错误描述，当充值失败时会有返回。
    static final String KEY_PARAM_ERROR_MESSAGE = "error_message";

}
