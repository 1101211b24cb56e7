/*
 * Returns a fixed channel label for platform codes 6, 7, 11, 50 and 53, and null for any other
 * code, so callers must handle null.
 */
package com.dordeno.vivamini.sns.share;

public class ShareChannelNames {

    public static String getChannelName(int platform) {
        switch (platform) {
            case 6:
                return "朋友圈";

            case 7:
                return "微信好友";

            case 11:
                return "QQ";

            case 50:
                return "抖音";

            case 53:
                return "快手";
        }

        return null;
    }

}
