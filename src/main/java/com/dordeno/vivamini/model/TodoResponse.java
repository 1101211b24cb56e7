package com.dordeno.vivamini.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoResponse<T> implements Serializable {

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

    public static <T> T fromString(String data, Type type) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject srcJson = new JSONObject(data);
            do {
                if (srcJson.has("todocode")) {
                    break;
                }
                //获取a和b字段
                srcJson.put("todocode", srcJson.optString("a"));
                Object b = srcJson.opt("b");
                if (b instanceof String) {
                    //如果是字符串的话，得使用new JSONObject来拼装回来
                    srcJson.put("todocontent", new JSONObject(b.toString()));
                } else {
                    srcJson.put("todocontent", b);
                }
            } while (false);
            // Any failure, including a string b that is not a JSON object, returns null instead of
            // throwing.
            return new Gson().fromJson(srcJson.toString(), type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static <T> TodoResponse<T> fromH5Json(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            json.put("todocode", json.optInt("eventtype"));
            json.put("todocontent", json.optJSONObject("eventContent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String todoResponseJson = json.toString();
        return TodoResponse.fromString(todoResponseJson,
                new TypeToken<TodoResponse<HashMap<String, String>>>() {
                }.getType());
    }
}
