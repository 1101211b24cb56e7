/*
 * Retrofit declaration of one GET call to "st" that takes pre-encoded query parameters and returns
 * JSON.
 */
package com.dordeno.vivamini.editor.api;

import com.google.gson.JsonObject;

import io.b.t;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SupportAPI {

    @GET("st")
    t<JsonObject> getEngineInfo(@QueryMap(encoded = true) Map<String, String> map);


}
