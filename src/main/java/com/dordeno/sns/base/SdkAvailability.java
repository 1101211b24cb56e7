/*
 * Checks whether the SDK for a platform id is on the classpath by loading its entry class by name.
 */
package com.dordeno.sns.base;

public class SdkAvailability {

    /**
     * Platform ids with no mapped class count as available. For the rest, a ClassNotFoundException
     * means absent, and since Class.forName never returns null, a successful load yields true.
     */
    public static boolean isSdkAvailable(int platform) {
        String name = sdkClassName(platform);
        if (name == null) {
            return true;
        }

        try {
            return Class.forName(name) != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 平台对应的 SDK 入口类名，无需检查时返回 null
     */
    private static String sdkClassName(int platform) {
        switch (platform) {
            case 1:
                return "com.sina.weibo.sdk.WbSdk";
            case 28:
                return "com.facebook.share.widget.ShareDialog";
            case 47:
            // Ids 47, 6 and 7 all map to the same SDK class, the same ids that WeChatShareChannel
            // sends and reports.
            case 6:
            case 7:
                return "com.tencent.mm.opensdk.openapi.WXAPIFactory";
            case 10:
            case 11:
                return "com.tencent.tauth.Tencent";
            case 38:
                return "com.linecorp.linesdk.api.LineApiClient";
        }

        return null;
    }
}
