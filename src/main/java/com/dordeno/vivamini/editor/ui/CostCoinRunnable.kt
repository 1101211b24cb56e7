/*
 * Runnable that does nothing unless the user is logged in. Otherwise it waits 300 ms, then hides
 * the unlock mask for VIP users or opens the cost-coin dialog for the template.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserManager
import com.velnonex.rxlifehelper.d
import kotlinx.coroutines.delay

internal class CostCoinRunnable(
    private val activity: CartoonAvatarActivity,
    private val template: CartoonTemplate?,
    private val nomoney: Boolean
) :
    Runnable {

    override fun run() {
        if (UserManager.isLogin()) {
            d.a(activity) {
                // The VIP check runs after this pause, not at the moment run() is called.
                delay(300)
                if (IapRouter.isVip()) {
                    activity.findViewById<ConstraintLayout>(R.id.clMask).visibility = View.GONE
                } else {
                    activity.showCostCoinDialog(template, nomoney)
                }
            }
        }
    }
}
