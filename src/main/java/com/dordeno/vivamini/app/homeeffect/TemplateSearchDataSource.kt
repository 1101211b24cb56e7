/*
 * Fetches one page of search results, using the key as the query text.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.suspendApi

class TemplateSearchDataSource : TemplateDataSource {
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>?>> {
        val api = ApiService::class.suspendApi()
        // A null key is sent as an empty string, together with the fixed "16" argument.
        return api.searchTemplates(key ?: "", page, "16", pageSize)
    }
}
