/*
 * Turns a content object into a JSON POST body: the envelope comes from buildRequestJson and the
 * content is nested under "content".
 */
package com.dordeno.mobile.platform.httpcore;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestBodyFactory extends BaseHttpRequest {
    /**
     * 按照用户用户需要,生成对应的接口的Json权限内容字段
     *
     * @param apiPath  接口请求API
     * @param content  请求的内容
     */
    public static RequestBody buildRequestBody(String apiPath, JSONObject content) throws IllegalArgumentException, JSONException {
        // Defaults isToken to true.
        return buildRequestBody(apiPath, content, true);
    }

    public static RequestBody buildRequestBody(String apiPath, JSONObject content, boolean isToken) throws IllegalArgumentException, JSONException {
        //生成json object
        JSONObject objRequest = buildRequestJson(apiPath, isToken, "POST");

        //如果内容不为空，设置内容数据
        if (content != null) {
            // A null content leaves the key out, so only the envelope is sent.
            objRequest.put("content", content);
        }

        // The whole envelope is sent as one string with media type application/json.
        return RequestBody.create(MediaType.parse("application/json"),
                objRequest.toString());
    }
}
