package com.dordeno.vivamini.app.mine

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.model.ApiResponse
import com.dordeno.vivamini.model.ConfigData
import io.reactivex.functions.Consumer

/**
 * Shows the customer service dialog. Nothing appears when data or customer_service is null.
 */
class ConfigResultConsumer(private val activity: FragmentActivity) : Consumer<ApiResponse<ConfigData>> {
    override fun accept(t: ApiResponse<ConfigData>?) {
        // RxJava never emits null, so the assertion holds.
        handleResult(t!!)
    }

    private fun handleResult(t: ApiResponse<ConfigData>) {
        t.data?.customer_service?.apply {
            ServiceDialog(activity, this).show()
        }
    }
}
