/*
 * Success consumer for an ApiResult<String> that discards every result, including null.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.functions.Consumer

object PayVideoResultConsumer : Consumer<ApiResult<String>> {
    override fun accept(result: ApiResult<String>?) {
        // the result is ignored
    }
}
