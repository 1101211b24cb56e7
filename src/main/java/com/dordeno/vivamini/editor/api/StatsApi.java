/*
 * Declares one stats request that sends a string map and returns JSON.
 */
package com.dordeno.vivamini.editor.api;

import c.c.f;
import c.c.u;

import com.google.gson.JsonObject;

import io.b.r;

import java.util.Map;

public interface StatsApi {

    @f(a = "st")
    r<JsonObject> getStats(@u(a = true) Map<String, String> map);
}
