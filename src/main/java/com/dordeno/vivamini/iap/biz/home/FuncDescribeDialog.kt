/*
 * Shows a dialog that describes paid features, with a close button and a button that opens the
 * purchase page through IapRouter. Its show() is posted to the activity's decor view and is
 * skipped if the activity is finishing by the time the post runs.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.widget.RatioImageView
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.router.iap.IapRouter

/**
 * Description:功能介绍提示框
 */
class FuncDescribeDialog(private val activity: FragmentActivity) : Dialog(activity,
        com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {
    init {
        setContentView(R.layout.dialog_iap_func_decribe)
        with(window?.attributes) {
            // The width is three quarters of the screen width, so 1080 pixels gives 810.
            this?.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        // Forces each feature icon in the list to a square ratio.
        findViewById<VipFunctionsView>(R.id.vfvFunc).onItemBind = { view, _ ->
            view.findViewById<RatioImageView>(R.id.ivIcon)?.ratio = 1f
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.btnBeVip).setOnClickListener {
            IapRouter.launchIapPage(activity)
        }
    }

    override fun show() {
        activity
                .window
                .decorView
                .post {
                    if (!activity.isFinishing) {
                        super.show()
                    }
                }
    }
}
