/*
 * Shows a ServiceDialog in the given activity when a received config result carries customer
 * service data.
 */
package com.dordeno.vivamini.app.mine

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import io.reactivex.functions.Consumer

class ConfigResultConsumer(private val activity: FragmentActivity) : Consumer<ApiResult<AppConfig>> {
    override fun accept(t: ApiResult<AppConfig>?) {
        handleResult(t!!)
    }

    private fun handleResult(t: ApiResult<AppConfig>) {
        // Nothing is shown if either data or customer_service is null.
        t.data?.customer_service?.apply {
            ServiceDialog(activity, this).show()
        }
    }
}
