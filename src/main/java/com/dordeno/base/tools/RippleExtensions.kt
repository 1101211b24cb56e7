package com.dordeno.base.tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.widget.ImageView

/**
 * A touch ripple that spreads in a circle around the image (mask-less, so it is not cut to the
 * view's bounds), as on icon buttons.
 */
fun ImageView.setMaskCircleRipple(context: Context) {
    background = RippleDrawable(ColorStateList.valueOf(Color.parseColor("#33000000")), null, null)
}
