/*
 * Builds a ShareContent from share params, or takes one ready-made, picks a share kind and calls
 * SnsShareHelper. It wraps the caller's listener so that success and failure toasts show before
 * the callback runs. Link shares first tag the target URL with the channel through ShareUrlTagger.
 * Every path ends in doShare, which sets the app name, turns immediate error codes into toasts and
 * returns the raw result code.
 */
package com.dordeno.vivamini.sns.share;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.share.SnsShareHelper;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.vivamini.sns.R;

public class ShareHelper {

    public static void share(Activity activity, int platform, ShareParams shareParams) {
        share(activity, platform, 1, shareParams);
    }

    public static void share(Activity activity, int platform, int shareType, ShareParams shareParams) {
        // Writes the tagged URL back into shareParams, so reusing the same params for another
        // channel adds a second tag; for example, page?toApp=copylink becomes
        // page?toApp=copylink&toApp=wechat for platform 7.
        shareParams.targetUrl = ShareUrlTagger.appendToAppParam(platform, shareParams.targetUrl);
        // thumbnailUrl is used as the chooser title. The callers put the title in appId and the
        // text (for "More" with the link) in title.
        ShareContent shareContent = new ShareContent.Builder()
                .setTitle(shareParams.appId)
                .setQuote(shareParams.summary)
                .setDesc(shareParams.title)
                .setChooserTitle(shareParams.thumbnailUrl)
                .setImgUrl(shareParams.imagePath)
                .setLinkUrl(shareParams.targetUrl)
                .build();
        // 更多(100)、邮件(4)、复制链接(103)
        if (platform == 100
                || platform == 4
                || platform == 103) {
            // These three channels take the generic type-3 path and its boolean result is dropped;
            // no program URL is set for them.
            shareWithResult(activity, platform, shareContent, shareParams.callback);
        } else {
            if (shareParams.useProgramUrl) {
                shareContent.strProgramUrl = ShareUrlProvider.buildProgramUrl(platform, shareType, shareParams);
            }
            // Always a link share (type 2), whatever shareType was given, since shareType only
            // feeds buildProgramUrl; type 2 casts the context to Activity.
            doShare(activity, platform, 2, shareContent, shareParams.callback);
        }
    }

    /**
     * Channel 103 goes through the generic type-3 path and every other channel is shared as a
     * video (type 1); the caller gets no result code back.
     */
    public static void share(final Activity activity, int shareChannel, ShareContent shareContent, ShareListener listener) {
        // 复制链接(103)
        if (shareChannel == 103) {
            shareWithResult(activity, shareChannel, shareContent, listener);
        } else {
            doShare(activity, shareChannel, 1, shareContent, listener);
        }
    }

    /**
     * 分享并返回是否成功
     */
    public static boolean shareWithResult(Context context, int shareChannel, ShareContent shareContent, ShareListener listener) {
        // Zero counts as success; any other code, including the negative ones doShare already
        // toasted, gives false. The outcome reported later through the listener is separate from
        // this immediate code.
        int result = doShare(context, shareChannel, 3, shareContent, listener);
        return result == 0;
    }

    private static int doShare(final Context context, final int shareChannel, final int shareType, ShareContent shareContent, ShareListener listener) {
        // Overwrites appName on the caller's ShareContent, so the object comes back changed.
        shareContent.appName = context.getString(R.string.mini_app_name);
        // 代理监听，统一弹出分享结果提示
        ShareListener shareListener = new ShareListener() {
            // onComplete and onError show their toast before forwarding to the caller's listener,
            // which may be null; onCancel and onStart only forward.
            @Override
            public void onComplete(int i) {
                showSuccessToast(context);
                if (listener != null) {
                    listener.onComplete(i);
                }
            }

            @Override
            public void onError(int shareChannel, int errCode, String msg) {
                showFailToast(context, shareChannel, errCode);
                if (listener != null) {
                    listener.onError(shareChannel, errCode, msg);
                }
            }

            @Override
            public void onCancel(int i) {
                if (listener != null) {
                    listener.onCancel(i);
                }
            }

            @Override
            public void onStart(int shareChannel) {
                if (listener != null) {
                    listener.onStart(shareChannel);
                }
            }
        };
        int result;
        // Types 0, 1 and 2 cast context to Activity and throw ClassCastException for any other
        // Context; only type 3 accepts a plain Context. An unknown type yields -2 without calling
        // SnsShareHelper.
        if (shareType == 2) {
            result = SnsShareHelper.shareLink((Activity) context, shareChannel, shareContent, shareListener);
        } else if (shareType == 0) {
            result = SnsShareHelper.shareImage((Activity) context, shareChannel, shareContent, shareListener);
        } else if (shareType == 1) {
            result = SnsShareHelper.shareVideo((Activity) context, shareChannel, shareContent, shareListener);
        } else if (shareType == 3) {
            result = SnsShareHelper.share(context, shareChannel, shareContent, shareListener);
        } else {
            result = -2;
        }
        // Toasts for immediate failure codes: -1 gets the sns_no_sns_client text, -110 on channel
        // 1 its own text, and -2 the generic failure; other codes show nothing here.
        if (result == -1) {
            ToastUtils.showToastRes(context.getApplicationContext(), R.string.sns_no_sns_client, Toast.LENGTH_LONG);
        } else if (shareChannel == 1 && result == -110) {
            ToastUtils.showToastRes(context.getApplicationContext(), R.string.sns_share_weibo_client_not_support, Toast.LENGTH_LONG);
        } else if (result == -2) {
            ToastUtils.showToastRes(context.getApplicationContext(), R.string.sns_msg_share_fail, Toast.LENGTH_LONG);
        }
        return result;
    }

    /**
     * Mirrors the -110 case in doShare for errors reported later through the listener, but with a
     * short toast instead of a long one.
     */
    private static void showFailToast(Context context, int shareChannel, int errCode) {
        if (null == context) {
            return;
        }
        int resId = R.string.sns_msg_share_fail;
        // 微博(1) 客户端不支持
        if (shareChannel == 1 && errCode == -110) {
            resId = R.string.sns_share_weibo_client_not_support;
        }
        ToastUtils.showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    private static void showSuccessToast(Context context) {
        if (null == context) {
            return;
        }
        ToastUtils.showToastRes(context, R.string.sns_msg_share_success, Toast.LENGTH_SHORT);
    }

}
