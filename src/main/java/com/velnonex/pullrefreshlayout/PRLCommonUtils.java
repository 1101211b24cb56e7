package com.velnonex.pullrefreshlayout;

import android.view.View;

/**
 * Scroll checks used by {@link PullRefreshLayout} and by callers' own scroll-check listeners.
 */
public final class PRLCommonUtils {

    private PRLCommonUtils() {
    }

    /**
     * True when the view can still scroll towards its top (content hidden above).
     */
    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    /**
     * True when the view can still scroll towards its bottom (content hidden below).
     */
    public static boolean canChildScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }
}
