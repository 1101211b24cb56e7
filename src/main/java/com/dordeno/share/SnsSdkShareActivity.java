/*
 * Gives a share handler an Activity to run in, so it can start other apps and receive
 * onActivityResult and onNewIntent, and turns its outcome into a callback on the caller's
 * listener. start registers a static result receiver around the caller's listener, then launches
 * this page with channel, share type and content as extras; onCreate reads them, builds the
 * handler for the channel and calls the share method for the type. The handler reports through
 * shareListener, which sends a local broadcast that the receiver maps back to the listener.
 * Because resultReceiver is static, only one share can await a result at a time.
 */
package com.dordeno.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.share.douyin.DouyinShare;
import com.dordeno.share.qq.QqShare;
import com.dordeno.share.wechat.WeChatShareChannel;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.ShareHandler;
import com.dordeno.sns.base.share.ShareListener;

/**
 * 在 sns-sdk 包内提供一个页面，用于提供 Activity 载体以及接收 ActivityResult 事件
 */
public class SnsSdkShareActivity extends FragmentActivity {
    // 分享的渠道
    private int snsType;
    // 分享的类型
    private int shareType;
    // 分享内容
    private ShareContent shareData;
    /**
     * Stays null for channels other than 7, 6, 47, 11, 10 and 50, in which case onCreate closes
     * the page without sharing.
     */
    private ShareHandler shareHandler;
    // 分享结果事件
    private volatile static BroadcastReceiver resultReceiver;
    /**
     * Relays the handler's outcome to the caller's receiver as a local broadcast, with result code
     * 0 for success, 1 for failure and 2 for cancel, then closes the page. onStart sends
     * nothing.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onStart(int snsType) {

        }

        @Override
        public void onComplete(int snsType) {
            Intent intent = new Intent("action.intent.sns.share.result");
            intent.putExtra("extra_key_result_code", 0);
            intent.putExtra("extra_key_result_sns_type", snsType);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onError(int snsType, int errorCode, String msg) {
            Intent intent = new Intent("action.intent.sns.share.result");
            intent.putExtra("extra_key_result_code", 1);
            intent.putExtra("extra_key_result_sns_type", snsType);
            intent.putExtra("extra_key_result_error_code", errorCode);
            intent.putExtra("extra_key_result_error_msg", msg);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onCancel(int snsType) {
            Intent intent = new Intent("action.intent.sns.share.result");
            intent.putExtra("extra_key_result_code", 2);
            intent.putExtra("extra_key_result_sns_type", snsType);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }
    };

    public static void start(
            Context context,
            int snsType, int shareType,
            ShareContent shareData,
            ShareListener listener) {
        // The receiver is registered before the page is launched, so it is in place before the
        // page can send a result.
        registerResultReceiver(context, listener);
        Intent intent = new Intent(context, SnsSdkShareActivity.class);
        intent.putExtra("extra_key_sns_type", snsType);
        intent.putExtra("extra_key_sns_share_type", shareType);
        // ShareContent is passed as a Serializable extra and read back with getSerializableExtra
        // in readIntentExtras.
        intent.putExtra("extra_key_share_sns_data", shareData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        readIntentExtras();
        createShareHandler();
        // For a channel with no handler, finishing leads to onDestroy, which for these channels
        // unregisters the receiver, so the caller's listener is never called.
        if (shareHandler == null || shareData == null) {
            finish();
            return;
        }
        // A false result, such as for a share type outside the three SHARE_TYPE codes, closes the
        // page.
        if (!performShare()) {
            finish();
        }
    }

    private void readIntentExtras() {
        // Missing extras default to -1, which matches no channel and no share type, so the page
        // ends up closing.
        snsType = getIntent().getIntExtra("extra_key_sns_type", -1);
        shareType = getIntent().getIntExtra("extra_key_sns_share_type", -1);
        shareData = (ShareContent) (getIntent().getSerializableExtra("extra_key_share_sns_data"));
    }

    private void createShareHandler() {
        if (snsType == 7 || snsType == 6 || snsType == 47) {
            shareHandler = new WeChatShareChannel();
        } else if (snsType == 11 || snsType == 10) {
            shareHandler = new QqShare();
        } else if (snsType == 50) {
            shareHandler = new DouyinShare(this);
        }
        // The observer is added even when shareHandler is null; it checks for null itself.
        getLifecycle().addObserver(new SnsShareLifecycleObserver(shareHandler));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            // Passed on so the handler sees intents delivered to this already running page.
            shareHandler.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started from this page go to the handler, which can then report
        // through shareListener.
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean performShare() {
        boolean isSuccess = false;
        if (shareType == AppInstallChecker.SHARE_TYPE_IMG) {
            isSuccess = shareHandler.shareImage(this, snsType, shareData, shareListener);
        } else if (shareType == AppInstallChecker.SHARE_TYPE_VIDEO) {
            isSuccess = shareHandler.shareVideo(this, snsType, shareData, shareListener);
        } else if (shareType == AppInstallChecker.SHARE_TYPE_LINK) {
            isSuccess = shareHandler.share(this, snsType, shareData, shareListener);
        }
        // 微信及抖音渠道调起后直接结束页面
        if (snsType == 7
                || snsType == 6
                || snsType == 47
                || snsType == 50) {
            // For channels 7, 6, 47 and 50 the page closes right after the handler is called,
            // whatever it returned; returning true keeps onCreate from calling finish a second
            // time.
            finish();
            return true;
        }
        return isSuccess;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 非微信、抖音渠道在页面销毁时注销结果广播
        if (snsType != 7
                && snsType != 6
                && snsType != 47
                && snsType != 50
                && resultReceiver != null) {
            // Reached only for channels other than 7, 6, 47 and 50; for those four the receiver
            // outlives the page, so a later result broadcast can still reach the caller, and it
            // goes away when that broadcast arrives or the next start replaces it.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    private static void registerResultReceiver(Context context, ShareListener listener) {
        // A receiver left from an earlier start is replaced, so that earlier caller's listener is
        // never called.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
        }
        resultReceiver = createResultReceiver(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, new IntentFilter("action.intent.sns.share.result"));
    }

    private static BroadcastReceiver createResultReceiver(ShareListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver handles one broadcast: it unregisters itself and clears the static
                // field before calling the listener.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                resultReceiver = null;
                // A missing result code defaults to 1 and so counts as failure. Example: code 2
                // with sns type 11 calls onShareCanceled(11); code 1 with error code 3 and message
                // m calls onShareFailed(type, 3, m).
                int resultCode = intent.getIntExtra("extra_key_result_code", 1);
                int snsType = intent.getIntExtra("extra_key_result_sns_type", -1);
                int errorCode = intent.getIntExtra("extra_key_result_error_code", 0);
                String msg = intent.getStringExtra("extra_key_result_error_msg");
                if (listener != null) {
                    if (resultCode == 0) {
                        listener.onShareSuccess(snsType);
                    } else if (resultCode == 2) {
                        listener.onShareCanceled(snsType);
                    } else {
                        listener.onShareFailed(snsType, errorCode, msg);
                    }
                }
            }
        };
    }
}
