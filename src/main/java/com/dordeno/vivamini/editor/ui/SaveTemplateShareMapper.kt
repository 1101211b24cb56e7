/*
 * Turns a ComApi into the result of its saveTemplateShare call for the stored template id, passing
 * two fixed string arguments.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.editor.api.ComApi
import io.reactivex.functions.Function
import io.b.t

/**
 * 网络层转换
 */
internal class SaveTemplateShareMapper(private val templateId: String): Function<ComApi, t<ApiResult<String>>> {
    override fun apply(it: ComApi): t<ApiResult<String>> {
        return it.saveTemplateShare(templateId, "1001", "16")
    }
}
