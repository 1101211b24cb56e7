/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the app's renderer of
 * native ads.
 */
package com.dordeno.jallarix.ads.views;

import android.content.Context;

import com.dordeno.jallarix.ads.entity.AdEntity;

public abstract class AdViewInflaterSkeleton {

    /**
     * Builds the view of one native ad for an app position; null when the position has no layout.
     */
    public abstract NativeAdViewWrapper renderAd(Context context, int position, AdEntity adEntity);

    public abstract void release();
}
