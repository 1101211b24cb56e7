/*
 * Posts the given JSON object to the virtual log query path through a CommerceApi service built
 * for that path, and returns only the data field of the response, a page of ApiListItem records.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.mobile.platform.httpcore.HttpCore
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.iap.biz.api.CommerceApi
import com.dordeno.vivamini.model.ApiListItem
import org.json.JSONObject

internal class CoinLogQueryCoroutine(val jsonObject: JSONObject) {
    suspend operator fun invoke(): PageResult<List<ApiListItem>> {
        val path = "/api/rest/commerce/integrate/virtual/log/query"
        return HttpCore.createService(CommerceApi::class.java, path)
            .queryVirtualLog(JsonRequestBodyFactory.buildRequestBody(path, jsonObject)).data
    }
}
