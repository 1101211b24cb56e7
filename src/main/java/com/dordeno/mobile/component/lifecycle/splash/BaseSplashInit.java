/*
 * Base type for splash hooks: onCreate runs on the caller's thread, onSyncBackgroundTask on a
 * background thread started by SplashInitManager.
 */
package com.dordeno.mobile.component.lifecycle.splash;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public abstract class BaseSplashInit implements IProvider {
    @Override
    public final void init(Context context) {
        // 这里不需要实现
    }

    public void onCreate() {
    }

    public void onSyncBackgroundTask() {
    }
}
