package com.dordeno.mobile.platform.route.api;

import c.c.o;
import c.c.y;

import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import io.b.k;

import okhttp3.ab;

public interface RouteService {

    /**
     * The caller supplies the full URL each time, so RouteRequest uses one method for all four
     * route hosts.
     */
    @o
    k<RouteConfigResponse> getRoute(@y String url, @c.c.a_2 ab content);

}
