/*
 * Sends every click on the bound view to the coin screen through IapRouter.goCoinActivity.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.router.iap.IapRouter

class CoinClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        IapRouter.goCoinActivity(activity)
    }

}
