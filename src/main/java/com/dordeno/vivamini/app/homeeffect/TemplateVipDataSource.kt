/*
 * Fetches one page of templates from the group id returned by TemplateCodeConfig.vipCode(),
 * ignoring the key.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.suspendApi
import com.peltebex.plugin.retrofit.config.TemplateCodeConfig

class TemplateVipDataSource : TemplateDataSource {
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>?>> {
        val api = ApiService::class.suspendApi()
        // The group id is read from TemplateCodeConfig on every fetch, so the value current at
        // call time is used.
        return api.pageTemplatesByGroup(templateGroupId = TemplateCodeConfig.vipCode(), current = page, pageSize = pageSize)
    }
}
