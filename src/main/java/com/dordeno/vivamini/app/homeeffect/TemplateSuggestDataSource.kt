/*
 * Fetches one page of templates from a fixed group id and ignores the key. Every caller therefore
 * gets the same list for a given page and size.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.suspendApi

class TemplateSuggestDataSource : TemplateDataSource {
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>?>> {
        val api = ApiService::class.suspendApi()
        return api.pageTemplatesByGroup(templateGroupId = "quyingapp_search_recommend", current = page, pageSize = pageSize)
    }
}
