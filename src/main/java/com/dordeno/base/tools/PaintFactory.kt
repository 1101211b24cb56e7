package com.dordeno.base.tools

import android.content.Context
import android.text.TextPaint
import android.util.TypedValue

/**
 * Paints for measuring text.
 */
object PaintFactory {

    /**
     * An anti-aliased text paint of the given size in sp.
     */
    @JvmStatic
    fun createTextPaint(sizeSp: Float, context: Context): TextPaint {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.resources.displayMetrics)
        return paint
    }
}
