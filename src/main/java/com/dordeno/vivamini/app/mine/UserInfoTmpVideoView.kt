/*
 * A tinted tip bar that stays hidden until setTipVisible shows it. Its text and its arrow both
 * route taps to the same LoginClickListener.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.widget.NestedLinearLayout

class UserInfoTmpVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : NestedLinearLayout(context, attributeSet) {

    init {
        // Starts GONE, so the bar takes no space until a caller shows it.
        visibility = View.GONE
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_info_user_tmp_video_tip, this, true)
        setBackgroundColor(Color.parseColor("#FFE8E8"))
        findViewById<TextView>(R.id.tvNologinTip).setOnClickListener(LoginClickListener(context))
        // The arrow reuses the text's listener through callOnClick, so there is only one login
        // action to change.
        findViewById<ImageView>(R.id.ivNoLoginNext).setOnClickListener {
            findViewById<TextView>(R.id.tvNologinTip).callOnClick()
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hiding the bar also collapses its space.
     */
    fun setTipVisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
