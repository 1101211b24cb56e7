/*
 * Stacks a light and a dark settings icon in one FrameLayout and cross-fades them as the app bar
 * moves. bindAnimTransition registers the view with an AppBarOffsetListener, which then feeds the
 * move progress into onAnimate.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordeno.vivamini.app.R

/**
 * 设置页快捷按钮
 * 会随着主体组件的移动而透明度改变
 */
class FragmentMineSettingView @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet
) : FrameLayout(ctx, attr),AppBarOffsetListener.OffsetAnimCallback {

    private val lightIcon by lazy {
        ImageView(ctx).apply {
            setImageResource(R.drawable.icon_setting_white)
            addView(this)
        }
    }

    private val darkIcon by lazy {
        ImageView(ctx).apply {
            setImageResource(R.drawable.icon_setting_dark)
            addView(this)
        }
    }

    /**
     * Touching both lazies adds the icons at construction; the dark one is added second, so it
     * draws on top.
     */
    init {
        lightIcon
        darkIcon
    }

    /**
     * At progress 0 only the dark icon shows; at 1 only the light one.
     */
    override fun onAnimate(moveProgress: Float) {
        lightIcon.alpha = moveProgress
        darkIcon.alpha = 1 - moveProgress
    }

    fun bindAnimTransition(animTransition: AppBarOffsetListener) {
        animTransition.addAnimBack(this)
    }
}
