package com.dordeno.mobile.platform.device.api;

import c.c.o;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;

import io.b.k;

import okhttp3.ab;

public interface DeviceApi {

    /**
     * This path is also the cache key and the apiPath of the request body. Change all of them
     * together.
     */
    @o(a = "api/rest/dc/deviceRegister")
    k<DeviceResponse> register(@c.c.a_2 ab requestBody);


}
