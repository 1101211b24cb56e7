/*
 * Shares images and videos to Douyin through the TikTok open SDK and turns the result into
 * ShareListener calls. The constructor sets up the SDK with the configured client key. shareImage
 * and shareVideo resolve the content URI to a file path, build a media request and register a
 * local broadcast receiver before they launch the share. The SDK returns its response to
 * TikTokEntryActivity, which rebroadcasts it locally. The receiver held in shareReceiver then maps
 * the error code to onComplete, onCancel or onError and removes itself.
 */
package com.dordeno.share.douyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareHandler;
import com.dordeno.sns.base.share.ShareListener;

import java.util.ArrayList;

public class DouyinShare extends ShareHandler {

    /**
     * The receiver waiting for the current share's result, or null when none is pending. It is
     * cleared both when a new share replaces it and when it handles a broadcast.
     */
    private BroadcastReceiver shareReceiver;

    public DouyinShare(Context context) {
        initSdk(context);
    }

    /**
     * Runs from the constructor, so the factory is configured before shareMedia asks it for an API
     * instance.
     */
    private void initSdk(Context context) {
        String clientKey = ShareConfig.getInstance().getDouyinClientKey(context.getApplicationContext());
        TikTokOpenConfig config = new TikTokOpenConfig(clientKey);
        TikTokOpenApiFactory.init(config);
    }

    private void shareMedia(FragmentActivity act, ShareContent content, TikTokMediaContent media) {
        TiktokOpenApi api = TikTokOpenApiFactory.create(act, 1);
        Share.Request request = new Share.Request();
        request.mMediaContent = media;
        // The hash tag is left unset when it is null or empty.
        if (!TextUtils.isEmpty(content.hashTag)) {
            request.mHashTag = content.hashTag;
        }
        // Names TikTokEntryActivity as the activity the SDK sends its response to; that activity
        // forwards the result as the local broadcast registered for below.
        request.callerLocalEntry = TikTokEntryActivity.class.getName();
        api.share(request);
    }

    @Override
    public boolean share(FragmentActivity act, int type, ShareContent content, ShareListener callback) {
        // Plain link shares are not handled for Douyin, so this always returns false and never
        // calls the callback.
        return false;
    }

    @Override
    public boolean shareImage(FragmentActivity activity, int type, ShareContent content, ShareListener callback) {
        ArrayList<String> fileList = new ArrayList<>();
        // The SDK request takes file paths, so the image URI is resolved through UriPathResolver
        // and exactly one path is sent.
        String imagePath = UriPathResolver.getFilePath(activity, Uri.parse(content.strImgUrl));
        fileList.add(imagePath);

        TikTokImageObject imageObject = new TikTokImageObject();
        imageObject.mImagePaths = fileList;

        TikTokMediaContent content2 = new TikTokMediaContent();
        content2.mMediaObject = imageObject;

        // The receiver is registered before the share is launched, so it is already in place when
        // the response broadcast comes back.
        registerResultReceiver(activity, callback);
        shareMedia(activity, content, content2);
        return true;
    }

    @Override
    public boolean shareVideo(FragmentActivity activity, int type, ShareContent content, ShareListener callback) {
        ArrayList<String> fileList = new ArrayList<>();
        // Same flow as shareImage, with a single video path taken from strVideoUrl.
        String videoPath = UriPathResolver.getFilePath(activity, Uri.parse(content.strVideoUrl));
        fileList.add(videoPath);

        TikTokVideoObject videoObject = new TikTokVideoObject();
        videoObject.mVideoPaths = fileList;

        TikTokMediaContent content2 = new TikTokMediaContent();
        content2.mMediaObject = videoObject;

        registerResultReceiver(activity, callback);
        shareMedia(activity, content, content2);
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Without a callback nothing is registered, and the result is dropped. At most one receiver is
     * pending at a time. A new share replaces a pending receiver, so the result goes to the latest
     * callback.
     */
    private void registerResultReceiver(Context context, ShareListener callback) {
        if (callback == null) {
            return;
        }
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        if (shareReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.intent.wx.share.resp");
            // This second action is listened for so that staying in Douyin also ends the wait and
            // removes the receiver, without any callback.
            filter.addAction("com.aweme.opensdk.action.stay.in.dy");
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            shareReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver unregisters itself on the first broadcast of either action, so
                    // each registration handles at most one result.
                    broadcastManager.unregisterReceiver(this);
                    shareReceiver = null;
                    if (TextUtils.equals(intent.getAction(), "action.intent.wx.share.resp")) {
                        // A missing code defaults to -1 and is reported as an error. A code of -2
                        // (cancelled) is reported through onCancel.
                        int errCode = intent.getIntExtra("action_intent_wx_share_errcode", -1);
                        String errorMsg = intent.getStringExtra("action_intent_wx_share_errstr");
                        if (errCode == 0) {
                            callback.onComplete(50);
                        } else if (errCode == -2) {
                            callback.onCancel(50);
                        } else {
                            callback.onError(50, errCode, errorMsg);
                        }
                    } else if (TextUtils.equals(intent.getAction(), "com.aweme.opensdk.action.stay.in.dy")) {
                        // nothing is reported when the user stays in Douyin
                    }
                }
            };
            broadcastManager.registerReceiver(shareReceiver, filter);
        }
    }

}
