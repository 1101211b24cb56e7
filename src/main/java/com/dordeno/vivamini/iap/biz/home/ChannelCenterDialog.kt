/*
 * Shows a pay-channel chooser dialog once a purchase attempt ends. The constructor sizes the
 * window and wires the close button. onPayFinished copies the product type, goods id and cancel
 * flag into the embedded PayChannelView, then shows the dialog. Plain show() is blocked, so
 * onPayFinished is the only way this class displays itself, and the view's onPayBack callback
 * closes it.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import com.dordeno.mini.event.EventConfig
import com.dordeno.vivamini.iap.R

/**
 * Description:渠道点击后三方支付的对话框
 */
class ChannelCenterDialog(private val activity: Activity) : Dialog(activity,
        com.dordeno.base.tools.R.style.ActionSheetDialogStyle), PayListener {
    init {
        setContentView(R.layout.dialog_iap_channel_center)
        with(window?.attributes) {
            this?.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cancel()
        }
    }

    /**
     * Throws so that callers must go through onPayFinished, which fills the channel view first.
     */
    override fun show() {
        throw UnsupportedOperationException()
    }

    override fun onPayFinished(buyType: EventConfig.ProductType, goodsId: String, needPayCancel: Boolean) {
        findViewById<PayChannelView>(R.id.pCView).goodsId = goodsId
        findViewById<PayChannelView>(R.id.pCView).needPayCancel = needPayCancel
        findViewById<PayChannelView>(R.id.pCView).buyType = buyType
        findViewById<PayChannelView>(R.id.pCView).onPayBack = {
            cancel()
        }
        // Show only once the activity's decor view is still attached
        activity.window?.decorView?.apply {
            post {
                if (parent != null) {
                    super.show()
                }
            }
        }

    }


}
