/*
 * Reports whether the WeChat open SDK is on the classpath by trying to load its IWXAPI class by
 * name; a load failure means the SDK is absent.
 */
package com.dordeno.plugin.payclient.wechat;

class WeChatSdkChecker {
    static boolean isSdkAvailable() {
        boolean available = false;
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            available = true;
        } catch (ClassNotFoundException ignored) {
        }
        return available;
    }
}
