/*
 * On click, fetches the app config and shows a HelperServiceDialog with its customer service and
 * wechat values.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.app.config.ConfigManager

class ServiceClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Errors are ignored, and null data or null customer_service shows no dialog.
        ConfigManager.fetchConfig(activity)
            .subscribe { t, _ ->
                t?.data?.customer_service?.let {
                    val wechat = t.data.customer_service_wechat
                    HelperServiceDialog(activity, it, wechat).show()
                }
            }
    }
}
