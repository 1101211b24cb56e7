/*
 * Each click on the bound view launches IapRouter's iap page for the given activity.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.router.iap.IapRouter

class ProClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        IapRouter.launchIapPage(activity)
    }
}
