/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served: its loader. A
 * request with a code id loads a PlaceholderRewardVideoAd; one without fails with code 40006.
 * Results arrive on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class PlaceholderAdNative implements TTAdNative {
    static final int ERROR_CODE_ID_EMPTY = 40006;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new PlaceholderRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }
}
