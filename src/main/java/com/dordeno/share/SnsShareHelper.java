/*
 * Public entry point for sharing a link, image, video or text to a numeric channel, returning 0
 * when a share was handed off, -1 when no app was found to take it and -2 when starting it failed.
 * shareInternal routes each request: two video cases go straight to an app launch, channels that
 * pass AppInstallChecker and canShareTo go through SnsSdkShareActivity, channels 103, 100 and 4
 * use clipboard, chooser or mail intents, and the rest get an ACTION_SEND intent aimed at the app
 * found by ShareAppResolver. A return of 0 only means the share started; later outcomes arrive
 * through the listener. Some paths write strDesc or strChooserTitle back into the caller's
 * ShareContent. The WeChat section builds the SDK client and relays its share responses as a local
 * broadcast.
 */
package com.dordeno.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.sns.base.AppMetaData;
import com.dordeno.sns.base.SdkAvailability;
import com.dordeno.sns.base.ShareAppResolver;
import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class SnsShareHelper {
    public static int shareLink(Activity activity, int socialPlatformType, ShareContent shareContent, ShareListener shareListener) {
        return shareInternal(activity, socialPlatformType, AppInstallChecker.SHARE_TYPE_LINK, shareContent, shareListener);
    }

    public static int shareImage(Activity activity, int socialPlatformType, ShareContent shareContent, ShareListener shareListener) {
        return shareInternal(activity, socialPlatformType, AppInstallChecker.SHARE_TYPE_IMG, shareContent, shareListener);
    }

    public static int shareVideo(Activity activity, int socialPlatformType, ShareContent shareContent, ShareListener shareListener) {
        return shareInternal(activity, socialPlatformType, AppInstallChecker.SHARE_TYPE_VIDEO, shareContent, shareListener);
    }

    /**
     * Goes to shareText directly, skipping the SDK page, canShareTo and the media paths, so it
     * shares only text or, for channel 103, copies the link.
     */
    public static int share(Context context, int socialPlatformType, ShareContent shareContent, ShareListener listener) {
        return shareText(context, socialPlatformType, shareContent, listener);
    }


    //------------------------- share private methods -------------------------//
    private static int shareInternal(Context context, int socialPlatformType, int shareType, ShareContent shareContent, ShareListener shareListener) {
        // The order matters: these two video cases are checked before the install test, so channel
        // 6 and 51 videos never reach SnsSdkShareActivity. Channel 6 video only opens the app and
        // does not use shareContent.
        if (socialPlatformType == 6 && shareType == AppInstallChecker.SHARE_TYPE_VIDEO) {
            // 微信视频分享仅打开微信
            return launchWeChat(context);
        } else if (socialPlatformType == 51 && shareType == AppInstallChecker.SHARE_TYPE_VIDEO) {
            // bilibili 视频分享通过 scheme 调起 bilibili
            return shareToBilibili(context, shareContent, shareListener);
        } else if (AppInstallChecker.isAppInstalled(context, socialPlatformType) && canShareTo(socialPlatformType, shareType, shareContent)) {
            // Returns 0 once the page is launched; success, cancel or failure reaches the listener
            // later through the page's result broadcast.
            SnsSdkShareActivity.start(context, socialPlatformType, shareType, shareContent, shareListener);
            return 0;
        } else if (socialPlatformType == 103 || socialPlatformType == 100 || socialPlatformType == 4) {
            if (socialPlatformType == 4 && (shareType == AppInstallChecker.SHARE_TYPE_VIDEO || shareType == AppInstallChecker.SHARE_TYPE_IMG)) {
                return shareByEmail(context, shareType, shareContent, shareListener);
            }
            if (socialPlatformType == 100
                    && (shareType == AppInstallChecker.SHARE_TYPE_VIDEO || shareType == AppInstallChecker.SHARE_TYPE_IMG)) {
                return shareMedia(context, shareType, shareContent, shareListener);
            }
            return shareText(context, socialPlatformType, shareContent, shareListener);
        }

        // 检查该程序是否已安装
        ResolveInfo resolveInfo = ShareAppResolver.resolveInstalledApp(context, socialPlatformType);
        // Any other channel, including an SDK channel refused by canShareTo, needs
        // ShareAppResolver to find its app, else -1.
        if (resolveInfo == null) {
            return -1;
        }

        if (shareType == AppInstallChecker.SHARE_TYPE_LINK) {
            // The link is appended to the description unless already in it, changing the caller's
            // ShareContent. Example: strDesc "Watch this" and link L give "Watch this L"; a null
            // strDesc or empty link leaves it as is.
            if (shareContent.strDesc != null && !TextUtils.isEmpty(shareContent.strLinkUrl) && !shareContent.strDesc.contains(shareContent.strLinkUrl)) {
                shareContent.strDesc = shareContent.strDesc + " " + shareContent.strLinkUrl;
            }
            return shareText(context, socialPlatformType, shareContent, shareListener);
        }

        try {
            // Everything from building the file URI to starting the activity sits in this try, so
            // any error there, such as no activity to handle the intent, yields -2.
            boolean isVideo = (shareType == AppInstallChecker.SHARE_TYPE_VIDEO);
            //文件路径转成URI
            Uri strUri = shareContent.getUriForFile(context, isVideo);
            // 各应用分享
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (shareType == AppInstallChecker.SHARE_TYPE_VIDEO) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
            // For this one package the URI goes in both ClipData and EXTRA_STREAM with a read
            // grant, the intent is limited to that package and then wrapped in a chooser.
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null && resolveInfo.activityInfo.packageName.equals("com.instagram.android")) {
                ClipData.Item item = new ClipData.Item(strUri);
                String[] mimeTypes = new String[] {shareIntent.getType()};
                shareIntent.setClipData(new ClipData(null, mimeTypes, item));
                shareIntent.putExtra(Intent.EXTRA_STREAM, strUri);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.strDesc);
                shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                shareIntent = Intent.createChooser(shareIntent, context.getString(R.string.abc_shareactionprovider_share_with));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, strUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.strDesc);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    // Other apps get an explicit component from the resolved activity and no
                    // read-grant flag.
                    shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                }
            }
            // start
            context.startActivity(shareIntent);
            if (shareListener != null) {
                // Only the start is reported; this path gives no success, failure or cancel
                // callback.
                shareListener.onShareStarted(socialPlatformType);
            }
            return 0;
        } catch (Throwable throwable) {
        }
        // Reached when anything inside the try threw.
        return -2;
    }

    private static int shareText(Context context, int socialPlatformType, ShareContent shareContent, ShareListener shareListener) {
        // Channel 103 copies strLinkUrl to the clipboard and reports success at once; no activity
        // is started and strDesc is not used.
        if (socialPlatformType == 103) {
            ClipData clipData = ClipData.newPlainText("video link", shareContent.strLinkUrl);
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(clipData);
            if (shareListener != null) {
                shareListener.onShareSuccess(socialPlatformType);
            }
            return 0;
        }

        ResolveInfo resolveInfo = null;
        // 检查该程序是否已安装
        if (socialPlatformType != 103 && socialPlatformType != 100 && socialPlatformType != 4) {
            // With 103 already returned, only channels other than 100 and 4 are resolved here;
            // those two go out through a chooser instead of an explicit component.
            resolveInfo = ShareAppResolver.resolveInstalledApp(context, socialPlatformType);
            if (resolveInfo == null) {
                return -1;
            }
        }
        // 各应用分享
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.strDesc);
        // Channel 4 uses the mail MIME type and puts the title in the subject; other channels send
        // plain text with the title as EXTRA_TITLE.
        if (socialPlatformType == 4) {
            shareIntent.putExtra(Intent.EXTRA_EMAIL, "");
            shareIntent.setType("message/rfc822");
            if (!TextUtils.isEmpty(shareContent.strTitle)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.strTitle);
            }
        } else {
            shareIntent.setType("text/plain");
            if (!TextUtils.isEmpty(shareContent.strTitle)) {
                shareIntent.putExtra(Intent.EXTRA_TITLE, shareContent.strTitle);
            }
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }
        // A chooser title missing from ShareContent is filled from the resource string and stored
        // back into it, so later shares with the same object reuse it.
        if (socialPlatformType == 4 || socialPlatformType == 100) {
            if (TextUtils.isEmpty(shareContent.strChooserTitle)) {
                shareContent.strChooserTitle = context.getString(R.string.abc_shareactionprovider_share_with);
            }
            shareIntent = Intent.createChooser(shareIntent, shareContent.strChooserTitle);
        }

        // start
        try {
            if (context instanceof Activity) {
                // Try to have the caller activity receive the activity result if possible
                Activity activity = (Activity) context;
                // From an Activity the share starts for result, so that activity's
                // onActivityResult receives request code 10632; other contexts start it plainly.
                activity.startActivityForResult(shareIntent, 10632);
            } else {
                context.startActivity(shareIntent);
            }
            if (shareListener != null) {
                shareListener.onShareStarted(socialPlatformType);
            }
            return 0;
        } catch (Exception e) {
        }
        // Reached when starting the intent threw, for example when no activity matches.
        return -2;
    }

    private static int launchWeChat(Context context) {
        // Opens the launcher activity of the fixed package once ShareAppResolver confirms channel
        // 6's app; nothing is shared and no listener is called.
        ResolveInfo resolveInfo = ShareAppResolver.resolveInstalledApp(context, 6);
        if (resolveInfo == null) {
            return -1;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
        }
        return -2;
    }

    private static int shareToBilibili(Context context, ShareContent shareContent, ShareListener shareListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // relation_from comes from meta-data under BilibiliConfig.relationFromKey; paths and
            // title are URI-encoded before being appended to the query.
            String url = "bilibili://uper/user_center/open_launch_bili?"
                    + "relation_from=" + AppMetaData.readMetaData(context, BilibiliConfig.relationFromKey, "exampleapp")
                    + "&file_path=" + Uri.encode(shareContent.strVideoUrl)
                    + "&thumb_data=" + Uri.encode(shareContent.strImgUrl)
                    + "&video_title=" + Uri.encode(shareContent.strTitle);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
            if (shareListener != null) {
                shareListener.onShareStarted(51);
            }
            return 0;
        } catch (ActivityNotFoundException e) {
            return -1;
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Refuses content a channel's SDK path cannot take, judged by whether strImgUrl or strVideoUrl
     * start with http, which also matches https. A false result sends shareInternal on to its
     * later branches. Example: channel 7 with an image URL starting http returns false and, not
     * being 103, 100 or 4, goes to the resolver path; channel 11 video with a local path also
     * returns false.
     */
    private static boolean canShareTo(int socialPlatformType, int shareType, ShareContent shareContent) {
        if (socialPlatformType == 28) {
            if (shareContent.strVideoUrl.startsWith("http") || shareContent.strImgUrl.startsWith("http")) {
                return false;
            }
        }
        if (socialPlatformType == 11 || socialPlatformType == 10) {
            if (shareType == AppInstallChecker.SHARE_TYPE_IMG && shareContent.strImgUrl.startsWith("http")) {
                return false;
            }
        }
        if (shareType == AppInstallChecker.SHARE_TYPE_VIDEO) {
            // 渠道 10 不支持分享网络视频
            if (socialPlatformType == 10 && shareContent.strVideoUrl.startsWith("http")) {
                return false;
            }
            // 渠道 11 只支持分享网络视频
            if (socialPlatformType == 11
                    && !TextUtils.isEmpty(shareContent.strVideoUrl) && !shareContent.strVideoUrl.startsWith("http")) {
                return false;
            }
        }
        // 微信渠道不支持网络图片，视频需为网络地址
        if (socialPlatformType == 7
                || socialPlatformType == 6
                || socialPlatformType == 47) {
            // For 7, 6 and 47 the image must be local and the video, if any, must start with http.
            // Example: a local image with an empty video gives true.
            return !shareContent.strImgUrl.startsWith("http")
                    && (TextUtils.isEmpty(shareContent.strVideoUrl) || shareContent.strVideoUrl.startsWith("http"));
        }
        // 微博、抖音分享不支持网络资源
        if (socialPlatformType == 1 || socialPlatformType == 50) {
            return !shareContent.strVideoUrl.startsWith("http") && !shareContent.strImgUrl.startsWith("http");
        }
        // Channels not named above accept any content.
        return true;
    }

    private static int shareMedia(Context context, int shareType, ShareContent shareContent, ShareListener callbackListener) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Used for channel 100 images and videos: always through a chooser, with no explicit
        // target.
        shareIntent.setType(shareType == AppInstallChecker.SHARE_TYPE_IMG ? "image/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareContent.getUriForFile(context, shareType == AppInstallChecker.SHARE_TYPE_VIDEO));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.strDesc);
        if (TextUtils.isEmpty(shareContent.strChooserTitle)) {
            shareContent.strChooserTitle = context.getString(R.string.abc_shareactionprovider_share_with);
        }
        Intent chooserIntent = Intent.createChooser(shareIntent, shareContent.strChooserTitle);

        int result = 0;
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            result = -2;
        }

        if (result == 0 && callbackListener != null) {
            // The listener is told channel 0 here, not the requested channel.
            callbackListener.onShareStarted(0);
        }
        return result;
    }

    private static int shareByEmail(Context context, int shareType, ShareContent shareContent, ShareListener shareListener) {
        List<ResolveInfo> lri = queryMailApps(context);
        // No mail client found returns -1 before any URI is built.
        if (lri.size() < 1) {
            return -1;
        }

        // The ACTION_SENDTO mailto: selector limits handlers to mail clients, matching queryMailApps.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(shareType == AppInstallChecker.SHARE_TYPE_VIDEO ? "video/*" : "image/*");
        shareIntent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareContent.getUriForFile(context, shareType == AppInstallChecker.SHARE_TYPE_VIDEO));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = null;
        // 有多个安装程序，用户自主选择应用
        if (lri.size() > 1) {
            if (TextUtils.isEmpty(shareContent.strChooserTitle)) {
                shareContent.strChooserTitle = context.getString(R.string.abc_shareactionprovider_share_with);
            }
            chooserIntent = Intent.createChooser(shareIntent, shareContent.strChooserTitle);
        } else {
            // With exactly one mail client the intent goes straight to it without a chooser.
            chooserIntent = shareIntent;
        }

        int result = 0;
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            result = -2;
        }

        if (result == 0 && shareListener != null) {
            // As in shareMedia, the started callback carries channel 0.
            shareListener.onShareStarted(0);
        }
        return result;
    }

    private static List<ResolveInfo> queryMailApps(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Lists activities that take an ACTION_SENDTO mailto intent and accept the default
        // category; shareByEmail uses the count to choose between a chooser and a direct start.
        return context.getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }


    //------------------------------ WeChat Share Starts ----------------------------//

    public static void handleWxIntent(Activity activity, IWXAPIEventHandler handler) {
        // Does nothing unless SdkAvailability allows channel 7; otherwise the SDK client is
        // registered with the app key and given the activity's current intent together with
        // handler.
        if (SdkAvailability.isSdkAvailable(7)) {
            String wxAppKey = ShareConfig.getInstance().getWechatAppKey(activity.getApplicationContext());
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wxAppKey, false);
            wxapi.registerApp(wxAppKey);
            wxapi.handleIntent(activity.getIntent(), handler);
        }
    }

    public static boolean sendWxShareResult(Context context, BaseResp baseResp) {
        if (!SdkAvailability.isSdkAvailable(7)) {
            return false;
        }
        // WeChat内部登录回调
        if (baseResp instanceof SendAuth.Resp) {
            // Login responses are not broadcast and return false.
            return false;
        }
        // 分享回调
        Intent weChatShareResultIntent = new Intent("action.intent.wx.share.resp");
        weChatShareResultIntent.putExtra("action_intent_wx_share_errcode", baseResp.errCode);
        weChatShareResultIntent.putExtra("action_intent_wx_share_errstr", baseResp.errStr);
        // Share responses go out as a local broadcast carrying the SDK error code and message;
        // true means it was sent.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(weChatShareResultIntent);
        return true;
    }

    //------------------------------ WeChat Share Ends ----------------------------//
}
