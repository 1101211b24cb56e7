/*
 * Shows either the user's avatar and name or a login prompt in a centered title row that fades out
 * as the app bar moves. bindUser fills the inflated layout and sets the tap action.
 * bindAnimTransition registers the row with an AppBarOffsetListener, whose progress then drives
 * onAnimate.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.e_2
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.router.user.UserRouter

/**
 * 个人页-标题栏
 * 下滑 透明度逐渐展示
 */
class FragmentMineTitle @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet
) : LinearLayout(ctx, attr), AppBarOffsetListener.OffsetAnimCallback {

    private val hostContext: Context = ctx

    init {
        gravity = Gravity.CENTER
        LayoutInflater.from(hostContext).inflate(R.layout.view_mine_setting_title, this, true)
    }

    /**
     * Each branch sets the avatar visibility, the name text and the click listener, so a later
     * call replaces the state left by an earlier one.
     */
    fun bindUser(isLogin: Boolean, userName: String?, headerUrl: String?) {
        findViewById<ImageView>(R.id.ivUserHeader).visibility = if (isLogin) VISIBLE else GONE
        if (!isLogin) {
            findViewById<TextView>(R.id.tvUserName).setText(R.string.click_to_login)
            setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Taps on a fully faded row are ignored, so a title the user cannot see never
                    // opens login.
                    if (alpha == 0f) return
                    UserRouter.startLogin(
                        ActivityUtil.findFragmentActivity(hostContext)!!,
                        null
                    )
                }
            })
            return
        }
        // Clears the login listener that an earlier logged-out bind may have set.
        setOnClickListener(null)
        findViewById<TextView>(R.id.tvUserName).apply {
            text = userName
        }
        e_2.a(findViewById<ImageView>(R.id.ivUserHeader)).a(headerUrl)
            .a(com.bumptech.glide.e.g().a(R.drawable.icon_user_header_default).b(R.drawable.icon_user_header_default).k())
            .a(findViewById<ImageView>(R.id.ivUserHeader))
    }

    /**
     * Progress 0 gives full opacity; at 1 alpha reaches 0 and GONE removes the row from layout.
     */
    override fun onAnimate(moveProgress: Float) {
        alpha = 1 - moveProgress
        visibility = if (alpha != 0f) VISIBLE else GONE
    }

    fun bindAnimTransition(animTransition: AppBarOffsetListener) {
        animTransition.addAnimBack(this)
    }

}
