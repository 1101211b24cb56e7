/*
 * Ease-out cubic curve f(x) = (x-1)^3 + 1; for example, 0.5 maps to 0.875.
 */
package com.dordeno.vivamini.app.ui

import android.view.animation.Interpolator

internal val EaseOutCubicInterpolator = Interpolator { input ->
    val f = input - 1.0f
    f * f * f + 1.0f
}
