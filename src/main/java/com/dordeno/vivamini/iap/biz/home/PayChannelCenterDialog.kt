/*
 * Shows the pay channel view in a dialog three quarters of the screen wide; pay() configures the
 * view and displays the dialog, while calling show() directly throws.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import com.dordeno.mini.event.EventAssist
import com.dordeno.vivamini.iap.R

/**
 * 支付中心对话框
 */
class PayChannelCenterDialog(private val act: Activity) :
    Dialog(act, com.dordeno.base.tools.R.style.ActionSheetDialogStyle),
    IPayChannelView {

    override fun pay(buyType: EventAssist.BuyType, goodsId: String, needPayCancel: Boolean) {
        findViewById<PayChannelView>(R.id.pCView).setGoodsId(goodsId)
        findViewById<PayChannelView>(R.id.pCView).setNeedPayCancel(needPayCancel)
        findViewById<PayChannelView>(R.id.pCView).setBuyType(buyType)
        // The payback callback cancels the dialog whatever value it is passed.
        findViewById<PayChannelView>(R.id.pCView).setOnPayBack {
            cancel()
        }

        act.window?.decorView?.apply {
            // The show waits for the decor view's message queue and is skipped if the decor view
            // has no parent by then; it calls Dialog.show() because this class's own show()
            // throws.
            post {
                if (parent != null) {
                    super.show()
                }
            }
        }
    }

    /**
     * 对外只提供带参数的显示方法
     */
    override fun show() {
        throw UnsupportedOperationException()
    }

    init {
        setContentView(R.layout.dialog_iap_channel_center)

        window?.attributes?.apply {
            // For example, a screen 1080 px wide gives a dialog 810 px wide.
            width = (act.resources.displayMetrics.widthPixels * 0.75).toInt()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cancel()
        }
    }
}
