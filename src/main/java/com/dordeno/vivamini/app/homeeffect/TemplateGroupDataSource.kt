package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.app.api.CoinActivityApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.TemplateInfo
import com.peltebex.plugin.retrofit.RetrofitApiFactory

class TemplateGroupDataSource : TemplateDataSource{
    override suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>>> {
        // A new API instance is requested on every fetch.
        val api = RetrofitApiFactory.create(CoinActivityApi::class)
        // Here key is the group code, so a null key is passed on unchanged.
        return api.getTemplateList(groupCode = key, page = page, pageSize = pageSize)
    }
}
