/*
 * Contract for one paged template source, returning the page for a key, a page number and a page
 * size.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.TemplateInfo

interface TemplateDataSource {
    suspend fun fetchData(
        key: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<PageResult<ArrayList<TemplateInfo>?>>
}
