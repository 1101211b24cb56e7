/*
 * Converts dp to whole pixels using the screen density.
 */
package com.dordeno.base.tools

import android.content.Context

object DensityUtil {

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun dpToPx(context: Context?, dp: Int): Int {
        return dpToPx(context, dp.toFloat()).toInt()
    }

    fun dpToPx(context: Context?, dp: Float): Float {
        // Zero or negative dp, or a null context, gives 0.
        if (dp <= 0) return 0f
        if (context == null) return 0f
        // Adding 0.5 before truncating rounds half up: density 1.5 and 3dp give 4.5 + 0.5, which
        // becomes 5.
        return ((getDensity(context) * dp) + 0.5).toInt().toFloat()
    }
}
