/*
 * Image view whose height can follow its width: the ratio, read from the RatioView styled
 * attribute or set in code, turns the measured width into an exact height, while -1 leaves
 * measurement to ImageView.
 */
package com.dordeno.base.tools.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.dordeno.base.tools.R

class RatioImageView : ImageView {

  constructor(context: Context, set: AttributeSet?) : super(context, set) {
    val array = context.obtainStyledAttributes(set, R.styleable.RatioView)
    ratio = array.getFloat(R.styleable.RatioView_ratio, ratio)
    array.recycle()
  }

  var ratio = -1f
    set(value) {
      val preValue = field
      field = value
      if (preValue != value) {
        requestLayout()
      }
    }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (ratio == -1f) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
      return
    }
    // A width of 400 px with ratio 0.5 gives an exact height of 200 px.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec) * ratio).toInt(), View.MeasureSpec.EXACTLY))
  }
}
