package com.dordeno.mobile.platform.support.api;

import c.c.o;

import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;

import io.b.l;

import okhttp3.ab;

/**
 * Posts the request body to the config endpoint. AppConfigManager uses the same path as its cache
 * key.
 */
public interface AppConfigService {
    @o(a = "/api/rest/support/efficacy/queryEfficacy")
    l<AppConfigResponse> queryEfficacy(@c.c.a_2 ab requestBody);
}
