/*
 * Detects at runtime whether the Alipay SDK is present by looking up its PayTask class by name.
 */
package com.dordeno.plugin.payclient.alipay;

/**
 * 支付宝 sdk 检测
 */
public class AliPaySdkChecker {
    static boolean isSdkAvailable() {
        boolean available = false;

        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            available = true;
        } catch (ClassNotFoundException ignore) {
        }

        return available;
    }
}
