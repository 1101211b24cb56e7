/*
 * Lays out inflated item views left to right, wrapping them onto new rows, and can shrink to its
 * first maxLines rows and animate between that collapsed height and the full height. setData
 * appends groups, and bindItems reuses or inflates one view per group, tagging each view with its
 * index for the click handler. onMeasure computes fullHeight and collapsedHeight. animateExpend
 * feeds those heights to a ValueAnimator whose updates set currentHeight and call
 * super.requestLayout, because the overridden requestLayout does nothing. onLayout repeats the
 * wrapping rule and mirrors positions when the layout direction is right-to-left.
 */
package com.dordeno.vivamini.app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.dordeno.base.tools.DensityUtil
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.TemplateGroup

class FlowExpendLayout(ctx: Context, attrs: AttributeSet) : ViewGroup(ctx,
    attrs) {

	private var expanded = false

	/**
	 * fullHeight and collapsedHeight stay null until onMeasure sets them, and collapsedHeight also
	 * stays null while the content has fewer than maxLines rows. currentHeight is non-null only
	 * after the animator has updated it.
	 */
	private var fullHeight: Int? = null
	private var collapsedHeight: Int? = null
	private var currentHeight: Int? = null

	private var onItemClickListener: (((index: Int, item: View, data : TemplateGroup) -> Unit))? = null
	/**
	 * Receives animation progress as a fraction between the collapsed and full heights: collapsed
	 * 100, full 300 and current 200 give 0.5.
	 */
	internal var animListener: ((Float) -> Unit)? = null

	var lineSpacing: Int = DensityUtil.dpToPx(ctx, 12)
	var itemSpacing: Int = DensityUtil.dpToPx(ctx, 8)
	private var maxLines = 3
	/**
	 * When true, onMeasure and onLayout both skip their wrap checks, so children keep extending
	 * past the right edge.
	 */
	var singleLine = false // 只有单行，不能换行

	private val datas = arrayListOf<TemplateGroup>()
	private val itemViews = arrayListOf<View>()

	private val expendAnim by lazy {
		ValueAnimator.ofInt(0, 0).apply {
			addUpdateListener { animator: ValueAnimator ->
				currentHeight = animator.animatedValue as Int
				animListener?.invoke(
					((currentHeight!! - collapsedHeight!!) / (fullHeight!! - collapsedHeight!!).toFloat())
				)
				// Calls the parent's requestLayout because this class's override is a no-op.
				super.requestLayout()
			}
			duration = 250
		}
	}

	fun setOnItemClickListener(listener: (((index: Int, item: View, data : TemplateGroup) -> Unit))? = null) {
		this.onItemClickListener = listener
	}

	private fun setExpend(expend: Boolean) {
		this.expanded = expend
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)

		// With an UNSPECIFIED width, rightSpace is close to Int.MAX_VALUE, so no child wraps.
		val maxWidth = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
			widthSize
		} else {
			Int.MAX_VALUE
		}

		var leftSpace = paddingLeft
		val rightSpace = maxWidth - paddingRight

		val count = childCount

		var viewLeft = leftSpace
		var viewTop = paddingTop
		var viewBottom = viewTop
		var viewRight = 0
		var maxRight = 0
		var lines = 1
		for (index in 0 until count) {
			val child = getChildAt(index)
			if (child.visibility == GONE) continue
			// The child is measured against this view's own specs; its margins are not subtracted.
			measureChild(child, widthMeasureSpec, heightMeasureSpec)
			val lp = child.layoutParams
			var left = 0
			var right = 0
			if (lp is MarginLayoutParams) {
				left += lp.leftMargin
				right += lp.rightMargin
			}

			// A child wraps when its left margin plus its width would pass the right padding edge.
			// The new row starts lineSpacing below the bottom of the previous child.
			if (leftSpace + left + child.measuredWidth > rightSpace && !singleLine) {
				leftSpace = paddingLeft
				viewTop = viewBottom + lineSpacing
				lines++
			}

			viewLeft = leftSpace + left
			viewRight = viewLeft + child.measuredWidth
			viewBottom = viewTop + child.measuredHeight

			if (viewRight > maxRight) maxRight = viewRight

			leftSpace = viewLeft + right + child.measuredWidth + itemSpacing
			// Only the last child's right margin is added to the content width, and this step is
			// skipped if that child is GONE.
			if (index == childCount - 1) {
				maxRight += right
			}

			// 高度达到maxLines，记住折叠高度
			if (lines == maxLines) {
				// This is overwritten for each child on row maxLines, so it ends as the bottom of
				// the last child placed on that row.
				collapsedHeight = viewBottom
			}
		}

		var finalHeight = paddingBottom + viewBottom
		fullHeight = finalHeight
		if (collapsedHeight != null) {
			collapsedHeight = collapsedHeight!! + paddingBottom
			if (!expanded) finalHeight = collapsedHeight as Int
		}
		val finalWidth = paddingRight + maxRight

		val resultWidth = getResultSize(finalWidth, widthSize, widthMode)
		// Once the animator has run, currentHeight takes precedence over the computed height until new data is set.
		val resultHeight = getResultSize(currentHeight ?: finalHeight, heightSize, heightMode)

		setMeasuredDimension(resultWidth, resultHeight)
	}

	/**
	 * EXACTLY returns the spec size, and UNSPECIFIED returns the content size. AT_MOST caps the
	 * content size, so content 300 with AT_MOST 200 gives 200.
	 */
	private fun getResultSize(contentSize: Int, measureSize: Int, mode: Int): Int {
		val realSize = when (mode) {
			MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> measureSize
			else -> contentSize
		}
		if (mode == MeasureSpec.AT_MOST) {
			return contentSize.coerceAtMost(measureSize)
		}
		return realSize
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		if (childCount == 0) {
			return
		}

		val isRtl =
			ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
		val paddingStart: Int =
			if (isRtl) paddingRight else paddingLeft
		val paddingEnd: Int = if (isRtl) paddingLeft else paddingRight

		// Get the width of the FlowLayout
		val width = r - l

		// The left and top of the child
		// Note: left and top have already been the padding
		var childLeft = paddingStart
		var childTop = paddingTop

		// The bottom of the current row
		var rowBottom = childTop

		for (i in 0 until childCount) {
			val child = getChildAt(i)
			if (child.visibility == GONE) {
				continue
			}
			val lp = child.layoutParams
			var left = 0
			var right = 0
			if (lp is MarginLayoutParams) {
				left += MarginLayoutParamsCompat.getMarginStart(lp)
				right += MarginLayoutParamsCompat.getMarginEnd(lp)
			}
			val childWidth = child.measuredWidth
			val childHeight = child.measuredHeight
			// Uses the same wrapping rule as onMeasure, but checks against r - l and uses start
			// and end margins.
			if (childLeft + left + childWidth > width - paddingEnd && !singleLine) {
				// Wrap to the new line
				childTop = rowBottom + lineSpacing
				childLeft = paddingStart
			}
			val childRight = childLeft + left + childWidth
			val childBottom = childTop + childHeight

			// Layout the child
			if (isRtl) {
				// Mirrors the horizontal span: with width 100, no padding or margins, and a
				// 30-wide child at childLeft 0, the child is laid out from 70 to 100.
				child.layout(
					width - paddingEnd - childRight, childTop, width - paddingEnd - childLeft - left,
					childBottom
				)
			} else {
				child.layout(childLeft + left, childTop, childRight, childBottom)
			}

			// Calculate the new left
			childLeft += left + right + childWidth + itemSpacing

			// Calculate the bottom of the current row
			rowBottom = childBottom
		}
	}

	fun setData(data: List<TemplateGroup>) {
		// Appends to the existing data rather than replacing it. Clearing currentHeight lets
		// onMeasure's computed height apply again.
		datas.addAll(data)
		currentHeight = null
		bindItems()
	}

	private val itemClickHandler = OnClickListener {
		val index = it.getTag(R.id.id_tag_extra)
		if (index is Int) {
			// The tag is the position set in bindItems, and it indexes datas directly.
			onItemClickListener?.invoke(index, it, datas[index])
		}
	}

	/**
	 *view复用
	 */
	private fun bindItems() {
		// Loops over the larger of the two sizes, so views beyond the data are detached but kept
		// in itemViews for later reuse.
		val deleteCount = datas.size.coerceAtLeast(itemViews.size)
		// 增加
		for (i in 0 until deleteCount) {
			val iv = itemViews.getOrNull(i) ?: createItemView().also {
				itemViews.add(it)
			}
			iv.setTag(R.id.id_tag_extra, i) // 用来在点击事件里判断位置

			val item = datas.getOrNull(i)
			if (item == null) {
				(iv.parent as? ViewGroup)?.removeView(iv)
			} else {
				if (iv.parent == null) {
					// 这里强制add到最后面，每次整批数据添加，都是从头顺序，不会乱
					addView(iv)
				}
				// 绑定信息到view
				bindItem(iv, item)
			}
			iv.setOnClickListener(itemClickHandler)
		}

		// addView's own layout request reaches the no-op override, so this call is what triggers
		// the layout pass.
		super.requestLayout()
	}

	private fun bindItem(iv: View, item: TemplateGroup) {
		val tvContent = iv.findViewById<TextView>(R.id.tvContent)
		tvContent.text = item.name
	}

	private fun createItemView(): View {
		// Passing this as the parent lets the inflater build layout params for this ViewGroup
		// without attaching the view.
		return LayoutInflater.from(context).inflate(R.layout.item_search, this, false)
	}

	/**
	 * Ignores layout requests from outside and from children. Only bindItems and the animator
	 * request layout, and they do it through super.
	 */
	override fun requestLayout() {
		// no nothing
	}

	// 动画展开折叠
	fun animateExpend(expend: Boolean) {
		// Ignores calls while animating, when already in the requested state, or before onMeasure
		// has produced both heights.
		if (expendAnim.isRunning) return

		if (expanded == expend) return

		if (collapsedHeight == null || fullHeight == null) {
			return
		}
		val startHeight = collapsedHeight as Int
		val endHeight = fullHeight as Int
		// expanded is set before the animation starts. Whenever currentHeight is null, onMeasure
		// reads it to choose between the collapsed and full heights.
		setExpend(expend)
		if (expend) {
			expendAnim.setIntValues(startHeight, endHeight)
		} else {
			expendAnim.setIntValues(endHeight, startHeight)
		}
		expendAnim.start()
	}
}
