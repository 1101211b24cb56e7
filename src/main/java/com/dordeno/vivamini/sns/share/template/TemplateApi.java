package com.dordeno.vivamini.sns.share.template;

import c.c.f;
import c.c.t;

import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.TemplateInfo;

import io.b.r;

import retrofit2.http.Headers;

/**
 * The Cache-Control header lets template details be cached for max-age 172800000 seconds, about
 * 2000 days.
 */
public interface TemplateApi {

    /**
     * 获取模板详情
     *
     * @param templateId 模板 id
     */
    @f(a = "https://api.example/api/template/getByTemplateId")
    @Headers("Cache-Control: public, max-age=172800000")
    r<ApiResult<TemplateInfo>> getTemplate(@t(a = "templateId") String templateId);

}
