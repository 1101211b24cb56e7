/*
 * Accepts the save request's ApiResult, including null, and does nothing with it.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.functions.Consumer

/**
 * 网络层消费
 */
internal object ShareSaveSuccessConsumer: Consumer<ApiResult<String>> {
    override fun accept(it: ApiResult<String>?) {
    }
}
