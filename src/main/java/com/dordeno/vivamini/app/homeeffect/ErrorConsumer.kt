/*
 * Shared RxJava error handler that prints the received throwable and shows the network-error toast
 * with the application context, so it needs no view.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.base.tools.ToastUtil
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.VivaMiniApplication
import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Any> {

    override fun accept(t: Any) {
        showError(t as Throwable)
    }

    private fun showError(e: Throwable) {
        e.printStackTrace()
        ToastUtil.showToast(
            VivaMiniApplication.getAppContext(),
            R.string.net_error_and_check
        )
    }

}
