/*
 * Retrofit declaration that fetches one template's details by id and delivers them once as a
 * Single of ApiResult; the header lets responses be cached publicly for a max-age of 172800000
 * seconds.
 */
package com.dordeno.vivamini.sns.share.template;


import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.TemplateInfo;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface TemplateApi {

    /**
     * 获取模板详情
     *
     * @param templateId 模板 id
     */
    @GET("https://api.example/api/template/getByTemplateId")
    @Headers("Cache-Control: public, max-age=172800000")
    Single<ApiResult<TemplateInfo>> getTemplate(@Query("templateId") String templateId);

}
