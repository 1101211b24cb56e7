/*
 * Generic action record of an integer code, a typed payload and an extra string, built from JSON
 * by Gson. fromString accepts either the full key names or a compact a/b form. fromH5Json first
 * maps an event-style object onto the full keys and then hands it to fromString.
 */
package com.dordeno.vivamini.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoBean<T> implements Serializable {
    private int todocode;

    private T todocontent;

    private String extra;

    public int getTodocode() {
        return todocode;
    }

    public void setTodocode(int todocode) {
        this.todocode = todocode;
    }

    public T getTodocontent() {
        return todocontent;
    }

    public void setTodocontent(T todocontent) {
        this.todocontent = todocontent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static <T> T fromString(String jsonString, Type type) {
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has("todocode")) {
                jsonObject.put("todocode", jsonObject.optString("a"));
                Object jsondata = jsonObject.opt("b");
                // A string payload is parsed as JSON object text; a string that is not an object
                // throws, and the method then returns null.
                if (jsondata instanceof String) {
                    jsonObject.put("todocontent", new JSONObject(jsondata.toString()));
                } else {
                    jsonObject.put("todocontent", jsondata);
                }
            }
            return new Gson().fromJson(jsonObject.toString(), type);
        } catch (Throwable e) {
            // Any Throwable, including a Gson type mismatch, is printed and ends in a null result.
            e.printStackTrace();
        }
        return null;
    }

    public static <T> TodoBean<T> fromH5Json(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            jsonObject.put("todocode", jsonObject.optInt("eventtype"));
            jsonObject.put("todocontent", jsonObject.optJSONObject("eventContent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TodoBean<T> result = null;
        TypeToken<TodoBean<HashMap<String, String>>> typeToken = new TypeToken<TodoBean<HashMap<String, String>>>() {
        };
        result = fromString(jsonObject.toString(), typeToken.getType());
        return result;
    }
}
