/*
 * Sends a pay log to the server for a purchase. reportPurchase skips blank input, builds a
 * CommerceApi request through PurchaseRequestMapper, which calls payLog with the template id,
 * goods id and platform "0", and passes the outcome to PurchaseSuccessHandler or
 * PurchaseErrorHandler. Nothing is returned to the caller, so it cannot learn whether the log
 * succeeded.
 */
package com.dordeno.vivamini.iap.biz

import android.annotation.SuppressLint
import com.peltebex.plugin.retrofit.RequestParamsBuilder
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.iap.biz.api.CommerceApi
import io.b.t

/**
 * 购买回调
 */
object PurchaseReporter {

    @SuppressLint("CheckResult")
    fun reportPurchase(templateId: String?, goodsId: String?) {
        // Both ids must be non-null and non-empty; after this check Kotlin smart-casts them to
        // String for the mapper's constructor.
        if (templateId.isNullOrEmpty() || goodsId.isNullOrEmpty()) {
            return
        }
        RequestParamsBuilder.create(CommerceApi::class.java)
                .a(PurchaseRequestMapper(templateId, goodsId))
                .a(PurchaseSuccessHandler, PurchaseErrorHandler)
    }

    private class PurchaseRequestMapper(
            private val templateId: String, private val goodsId: String
    ) : io.b.d.g<CommerceApi, @JvmSuppressWildcards t<@JvmSuppressWildcards ApiResult<Any>>> {
        override fun apply(comApi: CommerceApi): t<ApiResult<Any>> {
            return requestPurchase(comApi)
        }

        private fun requestPurchase(comApi: CommerceApi): t<ApiResult<Any>> {
            // The platform field is always sent as "0".
            return comApi.payLog(templateId, goodsId, "0")
        }
    }

    private object PurchaseSuccessHandler : io.b.d.f<ApiResult<Any>> {
        override fun accept(m: ApiResult<Any>) {
            onPurchaseSuccess(m)
        }

        private fun onPurchaseSuccess(m: ApiResult<Any>) {
        }
    }

    private object PurchaseErrorHandler : io.b.d.f<Throwable> {
        override fun accept(e: Throwable) {
            onPurchaseError(e)
        }

        private fun onPurchaseError(e: Throwable) {
            // Failures are only printed; no retry is made.
            e.printStackTrace()
        }
    }
}
