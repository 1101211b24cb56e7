/*
 * Handles a tap on the watermark. A VIP user gets the remove-watermark dialog, and a non-VIP user
 * is flagged and sent to the charge dialog. A logged-out user must log in first.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import com.dordeno.mini.event.PayEvent
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserManager
import com.velnonex.rxlifehelper.a
import kotlinx.coroutines.delay

class WaterMarkClickListener(private val fragment: ShareFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserManager.isLogin()) {
            if (IapRouter.getIap().isVIP) {
                fragment.showRemoveWaterDialog()
            } else {
                // When this flag is set, AbsListener's purchase-reload handling shows the
                // remove-watermark dialog once the user becomes VIP.
                fragment.fromWaterMark = true
                PayEvent.tracker().log("去水印弹窗")
                fragment.showChargeDialog("0")
            }
        } else {
            // The callback checks isLogin again and, after 500 ms, repeats the VIP branch without
            // logging the pay event.
            UserManager.login(fragment.activity, Runnable {
                if (UserManager.isLogin()) {

                    fragment.a {
                        delay(500)
                        if (!IapRouter.getIap().isVIP) {
                            fragment.fromWaterMark = true
                            fragment.showChargeDialog("0")
                        } else {
                            fragment.showRemoveWaterDialog()
                        }
                    }
                }
            })
        }

    }
}
