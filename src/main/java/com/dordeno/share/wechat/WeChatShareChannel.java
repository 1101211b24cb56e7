/*
 * Sends WeChat share requests for webpage, image, video and mini-program content through the
 * WeChat open SDK, and reports the outcome to a ShareListener. Each public share entry point sends
 * the request to shareMiniProgram when the type is 47 or a program path is set, and otherwise to
 * dispatchShare. dispatchShare registers the result receiver, decodes the optional cover from a
 * local file path and calls the matching builder. Every builder creates and registers an IWXAPI,
 * fills a WXMediaMessage and sends a SendMessageToWX.Req. The result comes back later as a local
 * broadcast, and resultReceiver, registered before each request is sent, is the state that
 * successive shares share.
 */
package com.dordeno.share.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.sns.base.ShareConfig;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareHandler;
import com.dordeno.sns.base.share.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享功能接口
 */
public class WeChatShareChannel extends ShareHandler {

    /**
     * Kind codes passed from the public entry points to dispatchShare; they pick the message
     * builder and decide whether the cover is downsampled, which happens only for videoKind.
     */
    private final int webpageKind = 0;
    private final int imageKind = 1;
    private final int videoKind = 2;

    /**
     * Receiver waiting for the current share's result, or null when none is pending; each
     * listenShareResult call replaces it and it clears itself once a result arrives.
     */
    private BroadcastReceiver resultReceiver;

    /**
     * Needs no setup, because createApi builds the API object again for each request.
     */
    @Override
    public void init() {

    }

    /**
     * Returns true in every case; the real outcome reaches shareListener later through the
     * broadcast receiver. Types other than the mini-program case are sent as a webpage.
     */
    @Override
    public boolean share(FragmentActivity activity, int shareType, ShareContent shareContent, ShareListener shareListener) {
        // 类型 47 或带有小程序路径时分享小程序
        if (shareType == 47 || !TextUtils.isEmpty(shareContent.strProgramUrl)) {
            shareMiniProgram(activity, shareContent, shareListener);
        } else {
            dispatchShare(activity, shareType, webpageKind, shareContent, shareListener);
        }
        return true;
    }

    /**
     * Routes like share, but content that is not a mini program goes out as a video with a
     * width-downsampled cover.
     */
    @Override
    public boolean shareVideo(FragmentActivity activity, int shareType, ShareContent shareContent, ShareListener shareListener) {
        if (shareType == 47 || !TextUtils.isEmpty(shareContent.strProgramUrl)) {
            shareMiniProgram(activity, shareContent, shareListener);
        } else {
            dispatchShare(activity, shareType, videoKind, shareContent, shareListener);
        }
        return true;
    }

    /**
     * Routes like share; the branch that is not a mini program sends the decoded image itself as
     * the message payload.
     */
    @Override
    public boolean shareImage(FragmentActivity activity, int shareType, ShareContent shareContent, ShareListener shareListener) {
        if (shareType == 47 || !TextUtils.isEmpty(shareContent.strProgramUrl)) {
            shareMiniProgram(activity, shareContent, shareListener);
        } else {
            dispatchShare(activity, shareType, imageKind, shareContent, shareListener);
        }

        return true;
    }

    /**
     * WeChat results arrive by local broadcast rather than through activity results, so nothing is
     * handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Registers a one-shot local receiver for the share result. Nothing is registered when the
     * listener is null. A receiver still pending from an earlier share is replaced, so the next
     * result goes to the latest listener and its timeline flag.
     */
    private void listenShareResult(final Context context, final boolean isTimeline, final ShareListener shareListener) {
        if (shareListener == null) {
            return;
        }

        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (resultReceiver != null) {
            broadcastManager.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.wx.share.resp");
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself on the first result, so a later broadcast cannot fire the
                // same listener a second time.
                broadcastManager.unregisterReceiver(this);
                resultReceiver = null;

                // The platform id given to the listener is 6 for timeline shares and 7 otherwise,
                // mirroring the shareType of 6 that chose the timeline scene in dispatchShare;
                // mini-program shares always report 7.
                int platform = isTimeline ? 6 : 7;
                // A missing error-code extra defaults to -1, which is neither ERR_OK nor
                // ERR_USER_CANCEL, so it is reported as a failure, possibly with a null message.
                int errCode = intent.getIntExtra("action_intent_wx_share_errcode", -1);
                String errMsg = intent.getStringExtra("action_intent_wx_share_errstr");

                if (shareListener != null) {
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        shareListener.onShareSuccess(platform);
                    } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        shareListener.onShareCanceled(platform);
                    } else {
                        shareListener.onShareFailed(platform, errCode, errMsg);
                    }
                }
            }
        };

        broadcastManager.registerReceiver(resultReceiver, filter);
    }


    /**
     * Only shareType 6 selects the timeline scene; every other type sends to a chat session.
     * strImgUrl is read as a local file path. When it is empty the bitmap stays null, and each
     * builder then sends without a thumbnail. Only the video kind decodes with a sample size based
     * on width; other kinds decode at full size.
     */
    private void dispatchShare(Context context, int shareType, int kind, ShareContent shareContent, ShareListener shareListener) {
        boolean isTimeline = shareType == 6;
        //注册分享广播
        listenShareResult(context, isTimeline, shareListener);

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(shareContent.strImgUrl)) {
            bitmap = decodeSampledBitmap(shareContent.strImgUrl, 100, 100, kind == videoKind);
        }

        if (kind == webpageKind) {
            shareWebpage(context, shareContent, bitmap, isTimeline);
        } else if (kind == imageKind) {
            shareImage(context, bitmap, isTimeline);
        } else if (kind == videoKind) {
            shareVideo(context, shareContent, bitmap, isTimeline);
        }
    }

    /**
     * Always targets the chat-session scene whatever the shareType, and registers the listener as
     * not timeline. Unlike dispatchShare, it decodes strImgUrl without first checking that it is
     * empty. The cover keeps its decoded dimensions and is compressed to fit the 128000-byte
     * bound.
     */
    private void shareMiniProgram(Context context, ShareContent shareContent, ShareListener shareListener) {
        //注册分享广播
        listenShareResult(context, false, shareListener);


        IWXAPI wxApi = createApi(context);

        // Covers are downsampled by width. If decoding fails the result is null, and the message
        // is sent without a cover.
        Bitmap thumbBmp = decodeSampledBitmap(shareContent.strImgUrl, 500, 400, true);

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = shareContent.strLinkUrl;
        miniProgram.miniprogramType = ShareConfig.getInstance().getWechatProgramType(context); // 正式版:0，测试版:1，体验版:2
        miniProgram.userName = ShareConfig.getInstance().getWechatProgramId(context);     // 小程序原始id
        miniProgram.path = shareContent.strProgramUrl;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = shareContent.strTitle;                    // 小程序消息title
        msg.description = shareContent.strDesc;               // 小程序消息desc

        if (thumbBmp != null) {
            msg.thumbData = compressBitmap(thumbBmp, true, true, 128000);                      // 小程序消息封面图片，小于128k
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);

    }

    /**
     * The thumbnail is cropped from the top-left corner to a square whose side is the shorter
     * edge, then encoded to fit 32000 bytes. compressBitmap recycles thumbBmp, so the caller must
     * not use it afterwards.
     */
    private void shareWebpage(Context context, ShareContent shareContent, Bitmap thumbBmp, boolean isTimeline) {
        IWXAPI wxApi = createApi(context);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.strLinkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.strTitle;
        msg.description = shareContent.strDesc;

        if (thumbBmp != null) {
            msg.thumbData = compressBitmap(thumbBmp, true, false, 32000);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimeline
                ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void shareImage(Context context, Bitmap bitmap, boolean isTimeline) {
        IWXAPI wxApi = createApi(context);

        //初始化 WXImageObject 对象
        WXImageObject imgObj = new WXImageObject(bitmap);

        //创建待分享 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(imgObj);

        if (bitmap != null) {
            // The thumbnail is 100 pixels wide, with the height scaled to keep the aspect ratio
            // and floored at 1; for example, 1000x750 gives 100x75. The source is recycled only
            // when createScaledBitmap returned a new bitmap.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, Math.max(1, bitmap.getHeight() * 100 / bitmap.getWidth()), true);
            if (thumb != bitmap) {
                bitmap.recycle();
            }
            // compressBitmap also recycles thumb after drawing it and keeps its size, fitting the
            // bytes within 32000.
            msg.thumbData = compressBitmap(thumb, true, true, 32000);
        }

        //创建 SendMessageToWX.Req。
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline
                ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        //调用 api 接口，发送数据到微信。
        wxApi.sendReq(req);
    }

    /**
     * strLinkUrl is sent as the video URL. The cover, already downsampled in dispatchShare, goes
     * to the SDK's setThumbImage rather than compressBitmap, so no byte bound is applied in this
     * method.
     */
    private void shareVideo(Context context, ShareContent shareContent, Bitmap thumbBmp, boolean isTimeline) {

        IWXAPI wxApi = createApi(context);

        //初始化 WXVideoObject 对象
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = shareContent.strLinkUrl;
        //创建待分享 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(videoObj);
        msg.title = shareContent.strTitle;
        msg.description = shareContent.strDesc;
        if (thumbBmp != null) {
            msg.setThumbImage(thumbBmp);
        }

        //创建 SendMessageToWX.Req。
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = isTimeline
                ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        //调用 api 接口，发送数据到微信。
        wxApi.sendReq(req);
    }

    /**
     * Creates and registers a new IWXAPI on each share, using the app id from ShareConfig; the
     * third argument asks the SDK to check the app signature.
     */
    private IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance().getWechatAppKey(context), true);
        api.registerApp(ShareConfig.getInstance().getWechatAppKey(context));
        return api;
    }

    /**
     * Puts the type in front of the current milliseconds; for example, "video" at 1000 ms gives
     * "video1000", and a null type gives just the number.
     */
    private String buildTransaction(String type) {
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


    /**
     * 对获取得本地路径下图片压
     *
     * @param reqWidth  期望图片的宽
     * @param reqHeight 期望图片的高
     * @return 返回对象
     */
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean needCompress) {
        if (needCompress) {
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Integer division gives the sample size: an 800-pixel-wide file with reqWidth 100
            // gives 8. A file narrower than reqWidth gives 0, which BitmapFactory treats as 1,
            // meaning no downsampling.
            int widthRatio = options.outWidth / reqWidth;
            options.inSampleSize = widthRatio;
            // 根据options.inSampleSize来再次解析图片
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } else {
            // Full-size decode; BitmapFactory returns null when the path cannot be decoded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Draws the source into an RGB_565 bitmap, which drops alpha, either at full size or cropped
     * to the top-left square of the shorter side, and then JPEG-encodes it until it fits within
     * size bytes. When recycle is true the source is recycled after drawing.
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean recycle, boolean keepWidthAndHeight, int size) {
        int targetWidth;
        int targetHeight;

        if (keepWidthAndHeight) {
            targetWidth = bitmap.getWidth();
            targetHeight = bitmap.getHeight();
        } else {
            // For example, a 300x200 source gives a 200x200 crop from the top-left.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                targetWidth = bitmap.getWidth();
                targetHeight = bitmap.getWidth();
            } else {
                targetWidth = bitmap.getHeight();
                targetHeight = bitmap.getHeight();
            }
        }

        Bitmap thumbBmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbBmp);
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        canvas.drawBitmap(bitmap, rect, rect, null);
        if (recycle) {
            bitmap.recycle();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Encodes at quality 100 first. While that exceeds size, it re-encodes at a proportional
        // quality: 64000 bytes against a limit of 32000 halves it. Each pass lowers the quality by
        // at least one, down to 1.
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int baosLength = baos.size();
        int quality = 100;
        // The quality > 1 bound ends the loop even if the encoding at quality 1 is still larger
        // than size, so the returned bytes can exceed the limit.
        while (baosLength > size && quality > 1) {
            baos.reset();
            // The long cast keeps quality * size from overflowing int for large limits, and
            // Math.min forces progress when the ratio rounds back to the same quality.
            quality = Math.max(1, Math.min(quality - 1, (int) ((long) quality * size / baosLength)));
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            baosLength = baos.size();
        }

        thumbBmp.recycle();

        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }
}
