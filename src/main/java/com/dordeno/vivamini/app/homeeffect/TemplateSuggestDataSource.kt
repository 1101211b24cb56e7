package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.CoinActivityApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.TemplateInfo
import com.peltebex.plugin.retrofit.RetrofitApiFactory

class TemplateSuggestDataSource : TemplateDataSource {
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>>> {
        val api = RetrofitApiFactory.create(CoinActivityApi::class)
        // key is ignored here. Every call lists the same fixed group, so only page and pageSize
        // change the result.
        return api.getTemplateList("quyingapp_search_recommend", page = page, pageSize = pageSize)
    }
}
