/*
 * Rewrites a view's measure specs so that one dimension follows from the other and a
 * width-to-height aspect ratio, with padding kept outside the ratio. Callers pass their specs in a
 * Measure and read them back.
 */
package com.dordeno.mobile.component.imageview;

import android.view.View;
import android.view.ViewGroup;

class AspectRatioHelper {
    static void applyAspectRatio(Measure measure, float aspectRatio, ViewGroup.LayoutParams layoutParams, int paddingHor, int paddingVer) {
        // Height is derived first; width is derived only when height is fixed and width wraps.
        // Example: width 400, horizontal padding 20, vertical padding 10 and ratio 1.5 give (380 /
        // 1.5) + 10 = 263.
        if (!(aspectRatio <= 0.0F) && layoutParams != null) {
            if (isWrapContent(layoutParams.height)) {
                int width = View.MeasureSpec.getSize(measure.width);
                int height = (int) (((float) (width - paddingHor) / aspectRatio) + (float) paddingVer);
                height = View.resolveSize(height, measure.height);
                measure.height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else if (isWrapContent(layoutParams.width)) {
                int height = View.MeasureSpec.getSize(measure.height);
                int width = (int) ((float) (height - paddingVer) * aspectRatio + (float) paddingHor);
                width = View.resolveSize(width, measure.width);
                measure.width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            }

        }
    }

    // 0 or WRAP_CONTENT means the dimension is derived from the ratio
    private static boolean isWrapContent(int dimension) {
        return dimension == 0 || dimension == -2;
    }

    static class Measure {
        int width;
        int height;

        Measure() {
        }
    }
}
