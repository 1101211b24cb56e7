/*
 * Sends a pay log for a template id and goods id through the Api service, with "0" as the third
 * argument. The second handler given to the chain prints the throwable's stack trace.
 */
package com.dordeno.vivamini.iap.biz

import android.annotation.SuppressLint
import com.dordeno.vivamini.iap.biz.api.Api
import com.peltebex.plugin.retrofit.RetrofitClient

object RecordPayManager {

    @SuppressLint("CheckResult")
    fun recordPaylog(templateId: String?, goodsId: String?) {
        // Both ids must be non-empty. If either is null or empty, the call returns silently and no
        // request is made.
        if (templateId.isNullOrEmpty()) {
            return
        }

        if (goodsId.isNullOrEmpty()) {
            return
        }

        RetrofitClient.instance.getServiceObservable(Api::class.java).a { comApi ->
            comApi.templateLogPayLog(
                templateId,
                goodsId,
                "0"
            )
        }
            .a({ }, { it.printStackTrace() })
    }
}
