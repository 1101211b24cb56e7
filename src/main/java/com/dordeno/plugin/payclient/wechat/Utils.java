/*
 * Reports whether the WeChat open SDK is present at runtime by loading one of its classes by name.
 */
package com.dordeno.plugin.payclient.wechat;

class Utils {

    static boolean isWeChatSdkLoaded() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
