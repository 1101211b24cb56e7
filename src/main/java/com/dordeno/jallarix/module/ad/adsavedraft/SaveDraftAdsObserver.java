/*
 * On the assigned fragment's first ON_RESUME, asks SaveDraftAds to show the save-draft ad.
 */
package com.dordeno.jallarix.module.ad.adsavedraft;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 保存草稿广告显示观察者
 */
final class SaveDraftAdsObserver implements LifecycleObserver {

    /**
     * Must be set before this observer is added to the fragment's lifecycle; otherwise onResume
     * fails on null.
     */
    Fragment fragment;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        SaveDraftAds.showDraftAd(fragment);
        // 只触发一次，随后移除观察者
        fragment.getLifecycle().removeObserver(this);
    }

}
