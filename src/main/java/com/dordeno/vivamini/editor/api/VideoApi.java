/*
 * Declares the video service calls the editor uses: fetching an exported project, fetching makeup
 * data, saving and logging template use, switching a template, publishing a video, requesting a
 * render and getting an upload token. Every call names an absolute URL. makeVideo goes to a second
 * host, while the other calls share one host. Each call yields an ApiResult wrapped in r.
 */
package com.dordeno.vivamini.editor.api;

import c.c.e;
import c.c.f;
import c.c.k;
import c.c.o;
import c.c.t;

import com.dordeno.vivamini.model.ExportProject;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.MakeupData;
import com.dordeno.vivamini.model.TemplateInfo;
import com.dordeno.vivamini.model.UploadToken;

import io.b.r;

import okhttp3.ab;

public interface VideoApi {
    @f(a = "https://api.service.example/api/video/get")
    @k(a = "Cache-Control: no-cache")
    r<ApiResult<ExportProject>> getVideo(@t(a = "sessionId") String primeId);

    @f(a = "https://api.service.example/api/video/makeup/get")
    r<ApiResult<MakeupData>> getMakeup(@t(a = "videoPrimaryId") Long primeId);

    @e
    @o(a = "https://api.service.example/api/templateLog/save")
    r<ApiResult<String>> saveTemplateLog(@c.c.c_2(a = "templateId") String templateId,
                                           @c.c.c_2(a = "type") String type,
                                           @c.c.c_2(a = "productId") String productId);

    @f(a = "https://api.service.example/api/template/change")
    r<ApiResult<TemplateInfo>> changeTemplate(@t(a = "templateId") String templateId, @t(a = "videoPrimaryId") String videoPrimaryId);

    @e
    @o(a = "https://api.service.example/api/templateLog/useLog")
    r<ApiResult<String>> useTemplateLog(@c.c.c_2(a = "templateProductId") String templateProductId);

    /**
     * publishVideo and makeVideo take a ready-built body, and both header strings declare that
     * body as JSON.
     */
    @k(a = {"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @o(a = "https://api.service.example/api/video/publish")
    r<ApiResult<ExportProject>> publishVideo(@c.c.a_2 ab abody);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @o(a = "https://gpu.service.example/api/engine/makeVideo")
    r<ApiResult<String>> makeVideo(@c.c.a_2 ab body);

    @f(a = "https://api.service.example/api/third/oss/getUploadToken")
    r<ApiResult<UploadToken>> getUploadToken(@t(a = "fileName") String fileName, @t(a = "configId") Long configId);

}
