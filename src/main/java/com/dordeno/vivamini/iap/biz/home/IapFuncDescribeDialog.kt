/*
 * Shows a dialog three quarters of the screen wide with square item icons, closing on the close
 * button and opening the pay flow through IapRouter.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

import com.dordeno.base.tools.Contact
import com.dordeno.base.tools.R
import com.dordeno.base.tools.widget.RatioImageView
import com.dordeno.vivamini.router.iap.IapRouter

import kotlinx.android.synthetic.main.dialog_iap_func_decribe.*

class IapFuncDescribeDialog(private val act: FragmentActivity): Dialog(act, R.style.ActionSheetDialogStyle) {
    init {
        setContentView(com.dordeno.vivamini.iap.R.layout.dialog_iap_func_decribe)
        window?.attributes?.apply {
            val dm = act.resources.displayMetrics
            // For example, a display 1080 pixels wide gives a dialog 810 pixels wide.
            width = (dm.widthPixels * 0.75).toInt()
        }

        vfvFunc.setOnItemBind { view, _ ->
            view.findViewById<RatioImageView>(com.dordeno.vivamini.iap.R.id.ivIcon)?.apply {
                // A ratio of 1.0 keeps each bound icon square.
                setRatio(1.0f)
            }
        }
        ivClose.setOnClickListener {
            cancel()
        }
        btnBeVip.setOnClickListener {
            IapRouter.launchPay(act, Contact.REQUST_PAY)
        }
    }

    override fun show() {
        // Showing is posted to the decor view and is skipped if the activity has begun finishing
        // by the time the post runs.
        act.window.decorView.post {
            if(!act.isFinishing) {
                super.show()
            }
        }
    }
}
