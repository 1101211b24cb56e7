/*
 * Builds the dialog that lists VIP features. On construction it sets the layout, narrows the
 * window, adds one row per entry from VipFunctionCatalog into llFunc, and wraps tvSure's
 * background in a ripple. tvSure only cancels the dialog. isPayAgain swaps the title text. show()
 * is deferred through the host activity's decor view.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.model.UserAccount
import com.velnonex.rippledrawable.RippleLayout
import kotlinx.android.synthetic.main.dialog_iap_become_vip_member.*

class BecomeVipDialog(
    private val act: Activity, private val isPayAgain: Boolean
) :
    Dialog(act, com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {

    init {
        setContentView(R.layout.dialog_iap_become_vip_member)

        // The width is 75% of the screen's pixel width, truncated, so a 1080 px wide screen gives
        // an 810 px dialog.
        window?.attributes?.let {
            it.width = (act.resources.displayMetrics.widthPixels * 0.75).toInt()
        }

        addFuncItems()

        // The same drawable is passed as both arguments to createRippleDrawable, so the ripple
        // keeps the button's own shape.
        val btnTextDrawable = tvSure.background
        val btnTextBg = RippleLayout.createRippleDrawable(
            btnTextDrawable, btnTextDrawable,
            ContextCompat.getColor(context, R.color.color_000000_p10)
        )
        tvSure.background = btnTextBg

        tvSure.setOnClickListener {
            cancel()
        }

        if (isPayAgain) {
            tvVipTitle.setText(R.string.you_are_pay_again_success)
        }
    }


    private fun addFuncItems() {
        VipFunctionCatalog.getFunctionDescriptions().forEach {
            addFuncItem(llFunc, it)
        }
    }

    // The title shows userId. The tip is hidden when nickname is null or empty, because
    // TextUtils.isEmpty treats both the same.
    private fun addFuncItem(container: ViewGroup, userAccount: UserAccount) {
        // attachToRoot is false, so the row takes its layout params from the container but is only
        // attached by the addView below.
        val semesterVipView = LayoutInflater.from(context).inflate(
            R.layout.item_iap_become_vip_lable,
            container, false
        )
        val tvTitle = semesterVipView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = userAccount.userId

        val tvTip = semesterVipView.findViewById<TextView>(R.id.tvTip)
        if (TextUtils.isEmpty(userAccount.nickname)) {
            tvTip.visibility = View.GONE
        } else {
            tvTip.visibility = View.VISIBLE
            tvTip.text = userAccount.nickname
        }


        container.addView(semesterVipView)
    }

    // The show is posted to the decor view's queue and skipped if the activity is finishing by
    // then; if the window or decor view is null, nothing is shown.
    override fun show() {
        val decorView = act.window?.decorView
        decorView?.post {
            if (!act.isFinishing) super.show()
        }
    }
}
