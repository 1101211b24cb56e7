/*
 * Converts dp values to pixels using the display density, which is read from the first non-null
 * context and cached for every later call.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
	private static float density = -1.0f;

	public static float dpToPx(Context context, float dpValue) {
		if (density < 0.0f && context != null) {
			final Resources res = context.getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			density = metrics.density;
		}
		return dpValue * density;
	}

	public static int dpToPxInt(Context context, int dpValue) {
		// Adding 0.5 before the int cast rounds non-negative results half up: 3 dp at density 1.5
		// gives 4.5, which becomes 5.
		return (int) (dpToPx(context, dpValue) + 0.5F);
	}

	public static int dpToPxRounded(Context context, float dpValue) {
		return (int) (dpToPx(context, dpValue) + 0.5F);
	}
}
