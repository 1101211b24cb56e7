package com.dordeno.jallarix.apicore.support;

import com.google.gson.JsonObject;

import d.c.a_2;
import d.c.f;
import d.c.o;
import d.c.u;

import io.b.e_2;
import io.b.s;

import java.util.List;
import java.util.Map;

import okhttp3.ab;

/**
 * Paths here are relative to the support base URL chosen in SupportAPIProxy.
 */
interface SupportAPI {
    /**
     * Sensitive word check, the path is so
     */
    String METHOD_CHECK_SENSITIVE_INFO = "so";

    /**
     * Get the feature configuration; the request path is "sq".
     *
     * @return observable of {@link FeatureConfigure}
     */
    @f(a = "sq")
    e_2<FeatureConfigure> getFeatureConfigure(@u(a = true) Map<String, String> queryMap);


    /**
     * Returned as a raw JsonObject with no typed model.
     */
    @f(a = "configuration")
    s<JsonObject> getConfiguration(@u(a = true) Map<String, String> queryMap);

    @f(a = "uploadfilerecord")
    e_2<JsonObject> recordUploadErrFileInfo(@u(a = true) Map<String, String> queryMap);

    @f(a = "yx")
    s<List<BannerConfigResult>> getBannerConfig(@u(a = true) Map<String, String> queryMap);

    /**
     * SupportAPIProxy signs the body against the path prefix plus this same constant, so both must
     * change together.
     */
    @o(a = METHOD_CHECK_SENSITIVE_INFO)
    e_2<JsonObject> checkSensitiveInfo(@a_2 ab body);
}
