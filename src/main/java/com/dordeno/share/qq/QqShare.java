/*
 * Shares links, images and videos to QQ or Qzone through the Tencent SDK and reports results to a
 * ShareListener. Each public share method builds a parameter Bundle for the chosen target, type 11
 * for QQ and any other type for Qzone. It returns false when a required field is empty. doShare
 * stores the callback in shareCallback, creates the Tencent instance once and starts the SDK call.
 * The result comes back through onActivityResult, which passes it to the SDK with a fresh
 * listener, so it reaches whichever callback was stored last. init clears both fields.
 */
package com.dordeno.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareHandler;
import com.dordeno.sns.base.share.ShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare extends ShareHandler {

    /**
     * Internal content kinds that choose which fields are required and, for Qzone, which SDK call
     * is used; they are separate from the type argument.
     */
    private final int kindLink = 0;
    private final int kindImage = 1;
    private final int kindVideo = 2;
    private Tencent tencent;
    private ShareListener shareCallback;

    @Override
    public boolean share(FragmentActivity act, int type, ShareContent content, ShareListener callback) {
        // Type 11 selects QQ; every other type value is built for Qzone.
        Bundle param = type == 11
                ? buildQqBundle(kindLink, content)
                : buildQzoneBundle(kindLink, content);
        if (param == null) {
            // A null bundle means a required URL is missing; nothing is launched and the callback
            // is not called.
            return false;
        }
        doShare(act, type, kindLink, param, callback);
        return true;
    }

    @Override
    public boolean shareVideo(FragmentActivity act, int type, ShareContent content, ShareListener callback) {
        Bundle param = type == 11
                ? buildQqBundle(kindVideo, content)
                : buildQzoneBundle(kindVideo, content);
        if (param == null) {
            return false;
        }
        doShare(act, type, kindVideo, param, callback);
        return true;
    }

    @Override
    public boolean shareImage(FragmentActivity act, int type, ShareContent content, ShareListener callback) {
        Bundle param = type == 11
                ? buildQqBundle(kindImage, content)
                : buildQzoneBundle(kindImage, content);
        if (param == null) {
            return false;
        }
        doShare(act, type, kindImage, param, callback);
        return true;
    }

    @Override
    public void init() {
        shareCallback = null;
        tencent = null;
    }

    @Override
    public void onActivityResult(int actionType, int resultCode, Intent data) {
        // 10104: Qzone share request, 10103: QQ share request
        if (actionType == 10104
                || actionType == 10103) {
            // Maps the request code back to the target type given to the listener: 10 for Qzone,
            // 11 for QQ.
            int type = actionType == 10104 ? 10 : 11;
            // Results that arrive before any share, or after init, are ignored because there is no
            // Tencent instance yet.
            if (tencent != null) {
                Tencent.onActivityResultData(actionType, resultCode, data, createListener(type));
            }
        }
    }

    private void doShare(Activity activity, int type, int kind, Bundle param, ShareListener callback) {
        // Kept in a field rather than captured by the listener, so a later share also replaces the
        // callback for any result still outstanding.
        shareCallback = callback;
        if (tencent == null) {
            // Created lazily on the first share with the configured QQ app key and the application
            // context, then reused.
            tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppKey(activity.getApplicationContext()), activity.getApplicationContext());
        }
        IUiListener listener = createListener(type);
        if (type == 11) {
            tencent.shareToQQ(activity, param, listener);
        } else {
            // For Qzone, videos go through publishToQzone, while links and images go through
            // shareToQzone.
            if (kind == kindVideo) {
                tencent.publishToQzone(activity, param, listener);
            } else {
                tencent.shareToQzone(activity, param, listener);
            }
        }
    }

    private IUiListener createListener(final int type) {
        return new IUiListener() {
            @Override
            public void onCancel() {
                // Each listener reads shareCallback when the event fires, so a null callback turns
                // every result into a no-op.
                if (shareCallback != null) {
                    shareCallback.onCancel(type);
                }
            }

            @Override
            public void onError(UiError e) {
                if (shareCallback != null) {
                    // No code from UiError is passed on; the error code is always reported as 0,
                    // together with the SDK message.
                    shareCallback.onError(type, 0, e.errorMessage);
                }
            }

            @Override
            public void onComplete(Object response) {
                if (shareCallback != null) {
                    shareCallback.onComplete(type);
                }
            }
        };
    }

    private Bundle buildQqBundle(int kindType, ShareContent content) {
        Bundle params = new Bundle();
        params.putString("appName", content.appName);
        // An image share needs a local image path. Link and video shares need their target URL,
        // while the imageUrl thumbnail may be empty.
        if (kindType == kindImage) {
            if (TextUtils.isEmpty(content.strImgUrl)) {
                return null;
            }
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", content.strImgUrl);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", content.strTitle);
            params.putString("summary", content.strDesc);
            if (kindType == kindLink) {
                if (TextUtils.isEmpty(content.strLinkUrl)) {
                    return null;
                }
                params.putString("targetUrl", content.strLinkUrl);
            } else {
                if (TextUtils.isEmpty(content.strVideoUrl)) {
                    return null;
                }
                // A video goes to QQ as a link whose target is the video URL.
                params.putString("targetUrl", content.strVideoUrl);
            }
            params.putString("imageUrl", content.strImgUrl);
        }
        params.putInt("cflag", 2);
        return params;
    }

    private Bundle buildQzoneBundle(int kindType, ShareContent content) {
        Bundle params = new Bundle();
        params.putString("title", content.strTitle);
        params.putString("summary", content.strDesc);
        if (kindType == kindVideo) {
            if (TextUtils.isEmpty(content.strVideoUrl)) {
                return null;
            }
            params.putInt("req_type", 4);
            params.putString("videoPath", content.strVideoUrl);
        } else {
            // Links and images to Qzone both need strImgUrl, sent as a one-item list; targetUrl is
            // set even when strLinkUrl is empty.
            if (TextUtils.isEmpty(content.strImgUrl)) {
                return null;
            }
            params.putInt("req_type", 1);
            params.putString("targetUrl", content.strLinkUrl);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(content.strImgUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        return params;
    }


}
