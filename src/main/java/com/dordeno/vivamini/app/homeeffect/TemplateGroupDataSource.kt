/*
 * Fetches one page of templates from the group whose id is passed as the key. It builds the
 * suspend ApiService proxy on each call.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.suspendApi

class TemplateGroupDataSource : TemplateDataSource{
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>?>> {
        val api = ApiService::class.suspendApi()
        // A null key is forwarded unchanged as templateGroupId.
        return api.pageTemplatesByGroup(templateGroupId = key, current = page, pageSize = pageSize)
    }
}
