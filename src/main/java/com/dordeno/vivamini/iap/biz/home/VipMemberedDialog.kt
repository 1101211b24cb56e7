/*
 * Shows a confirmation that the user has become a member, listing the member functions from
 * FuncsHelper.getBeVipAllFunc() as one inflated row each. All setup happens in the constructor:
 * the layout, a width of three quarters of the screen, the function rows, a ripple background on
 * the confirm button and its click handler. When vip is true the title switches to the
 * pay-again-success text.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.bean.VipFunction
import com.velnonex.rippledrawable.RippleLayout

/**
 * 已成为会员提示弹窗
 */
class VipMemberedDialog(private val act: Activity, private val vip: Boolean, function: (() -> Unit)?) : Dialog(act, com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {

    override fun show() {
        // Posting defers the show to the decor view's message queue; if the activity is finishing
        // by then, nothing is shown.
        act.window?.decorView?.post {
            if (!act.isFinishing) {
                super.show()
            }
        }
    }

    init {
        setContentView(R.layout.dialog_iap_become_vip_member)

        window?.attributes?.apply {
            width = (act.resources.displayMetrics.widthPixels * 0.75).toInt()
        }

        loadFuncDes()

        val drawable = findViewById<TextView>(R.id.tvSure).background
        // The original background is passed to RippleLayout.createRippleDrawable twice, together with
        // color_000000_p10.
        findViewById<TextView>(R.id.tvSure).background = RippleLayout.createRippleDrawable(drawable, drawable, ContextCompat.getColor(context, R.color.color_000000_p10))

        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // The optional callback runs first and then the dialog cancels; a null callback is
            // skipped.
            function?.invoke()
            cancel()
        }

        if (vip) {
            findViewById<TextView>(R.id.tvVipTitle).setText(R.string.you_are_pay_again_success)
        }
    }

    private fun loadFuncDes() {
        FuncsHelper.getBeVipAllFunc().forEach {
            newItem(findViewById<LinearLayout>(R.id.llFunc), it)
        }
    }

    private fun newItem(group: ViewGroup, func: VipFunction) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_iap_become_vip_lable, group, false)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = func.des

        val tvTip = itemView.findViewById<TextView>(R.id.tvTip)
        // TextUtils.isEmpty is true for both null and empty text, so such a tip hides its view and
        // the row shows only the description.
        if (TextUtils.isEmpty(func.tip)) {
            tvTip.visibility = View.GONE
        } else {
            tvTip.visibility = View.VISIBLE
            tvTip.text = func.tip
        }

        group.addView(itemView)
    }
}
