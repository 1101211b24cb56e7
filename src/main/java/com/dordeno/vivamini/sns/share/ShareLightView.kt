/*
 * A share panel variant that fills a ShareView with the light-mode layout.
 */
package com.dordeno.vivamini.sns.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordeno.vivamini.sns.R

/**
 * Describe : 分享面板
 */
class ShareLightView(ctx: Context, set: AttributeSet?) : ShareView(ctx, set) {
    /**
     * Because attachToRoot is true, the layout's views are added directly to this view.
     */
    override fun inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.view_share_light_mode, this, true)
    }
}
