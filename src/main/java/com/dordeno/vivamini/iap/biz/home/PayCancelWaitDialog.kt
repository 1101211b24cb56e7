/*
 * Asks a user who cancelled a payment whether to continue, and records the answer when the dialog
 * goes away. Callers use showDialog, which resolves the activity, stores the continue callback and
 * posts the real show to the decor view. Pressing continue tags the button, runs the callback and
 * cancels. The dismiss listener reads that tag, so closing any other way reports the second value.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.widget.RatioImageView
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.iap.R

/**
 * Description:支付取消等待
 */
class PayCancelWaitDialog(private val activity: Activity) : Dialog(activity,
        com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {

    /**
     * Set by showWithCallback before the dialog appears; if it is null, continue only closes the
     * dialog.
     */
    private var payCallback: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_iap_pay_cancel_wait)
        with(window?.attributes) {
            this?.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        findViewById<VipFunctionsView>(R.id.vfvFunc).onItemBind = { view, _ ->
            view.findViewById<RatioImageView>(R.id.ivIcon)?.ratio = 1f
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.tvContinuePay).setOnClickListener {
            // The tag must be set before cancel(), because the dismiss listener reads it to tell
            // continue from close.
            findViewById<TextView>(R.id.tvContinuePay).setTag(R.id.glide_custom_view_target_tag, true)
            payCallback?.invoke()
            cancel()
        }

        setOnDismissListener {
            var isCancel = false
            val tvContinuePay = findViewById<TextView>(R.id.tvContinuePay)
            if (tvContinuePay != null) {
                isCancel = tvContinuePay.getTag(R.id.glide_custom_view_target_tag) == true
            }
            EventTracker.trackBuyDetainmentClick(
                    if (isCancel) "是" else "否"
            )
        }

    }

    override fun show() {
        // Blocked so the dialog only shows through showDialog, which supplies its callback.
        throw UnsupportedOperationException()
    }

    private fun showWithCallback(callback: (() -> Unit)?) {
        payCallback = callback
        activity
                .window
                .decorView
                .post {
                    if (!activity.isFinishing) {
                        super.show()
                    }
                }
    }

    companion object {

        /**
         * @param callback 继续支付对应的回调
         */
        fun showDialog(context: Context, callback: (() -> Unit)?) {
            ActivityUtil.getActivity(context)?.let {
                val dialog = PayCancelWaitDialog(it)
                dialog.showWithCallback(callback)
            }
        }

    }

}
