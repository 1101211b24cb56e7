package com.dordeno.mobile.component.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils2 {
    /**
     * -1 means "not read yet"; the density is read once and kept for the life of the process.
     */
    private static float cachedDensity = -1;

    public static float getDensity() {
        if (cachedDensity != -1) {
            return cachedDensity;
        }
        DisplayMetrics metrics = AppContext.getApplication().getResources().getDisplayMetrics();
        cachedDensity = metrics.density;
        return cachedDensity;
    }

    /**
     * Converts density independent pixels to device specific pixels, rounded.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * getDensity() + 0.5f);
    }
    /**
     * Converts density independent pixels to device specific pixels, truncated.
     */
    public static float dpToPxDimension(float dp){
        // Truncates instead: the same 10dp at 2.75 gives 27.
        return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getApplication().getResources().getDisplayMetrics()));
    }
}
