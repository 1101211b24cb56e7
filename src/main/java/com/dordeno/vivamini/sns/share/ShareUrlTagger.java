/*
 * Appends a toApp query parameter naming the share channel to a URL, for ShareHelper before link
 * shares, and leaves alone a URL that already carries that exact tag.
 */
package com.dordeno.vivamini.sns.share;

/**
 * APP内部分享时url 加上标记位：方便知道分享的渠道
 */
class ShareUrlTagger {

    /**
     * @param platform 分享渠道
     * @param url      分享文本
     * @return 拼接特别标记位 toApp 之后的分享文本
     */
    static String appendToAppParam(int platform, String url) {
        // Each case pairs a platform code with the tag it spells out, for example 103 with
        // copylink and 7 with wechat.
        String toAppSuffix;
        switch (platform) {
            case 1:
                toAppSuffix = "toApp=" + "weibo";
                break;
            case 4:
                toAppSuffix = "toApp=" + "email";
                break;
            case 100: // 更多
                toAppSuffix = "toApp=" + "more";
                break;
            case 103:// 复制链接
                toAppSuffix = "toApp=" + "copylink";
                break;
            case 7:
                toAppSuffix = "toApp=" + "wechat";
                break;
            case 6:
                toAppSuffix = "toApp=" + "moments";
                break;
            case 10:
                toAppSuffix = "toApp=" + "qzone";
                break;
            case 11:
                toAppSuffix = "toApp=" + "QQ";
                break;
            case 32:
                toAppSuffix = "toApp=" + "WhatsApp";
                break;
            case 38:
                toAppSuffix = "toApp=" + "Line";
                break;
            case 28:
                toAppSuffix = "toApp=" + "Facebook";
                break;
            case 29:
                toAppSuffix = "toApp=" + "Twitter";
                break;
            case 33:
                toAppSuffix = "toApp=" + "FBMessenger";
                break;
            case 31:
                toAppSuffix = "toApp=" + "Instagram";
                break;
            case 44:
                toAppSuffix = "toApp=" + "Vine";
                break;
            case 26:
                toAppSuffix = "toApp=" + "Youtube";
                break;
            case 50:
                toAppSuffix = "toApp=" + "tiktok";
                break;

            default:
                toAppSuffix = "";
        }
        // 已经有匹配
        if (url.contains(toAppSuffix)) {
            // The check is a substring match, so a URL already holding toApp=wechat comes back as
            // is for platform 7, and tagging twice for one channel changes nothing.
            return url;
        }
        // Picks the separator by whether a query already exists: page with 103 becomes
        // page?toApp=copylink, and page?id=5 becomes page?id=5&toApp=copylink. A null url throws
        // NullPointerException at the contains check above.
        return url + (url.contains("?") ? "&" + toAppSuffix : "?" + toAppSuffix);
    }
}
