package com.dordeno.mobile.platform.converter;

import c.f;
import c.s;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 解析或输出String类型
 */
public class StringConverterFactory extends f.a_2 {
    private static final MediaType plainTextType = MediaType.b("text/plain");

    /**
     * Gives a converter only when the target type is exactly String. Every other type gets null.
     */
    @Override
    public f<ResponseBody, String> a(Type type, Annotation[] annotations, s retrofit) {
        if (String.class.equals(type)) {
            return new f<ResponseBody, String>() {
                @Override
                public String a(ResponseBody value) throws IOException {
                    // Reads the whole response body into one string.
                    return value.string();
                }
            };
        }
        return null;
    }

    /**
     * Only String values are encoded, and each is sent as a text/plain request body.
     */
    @Override
    public f<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s retrofit) {
        if (String.class.equals(type)) {
            return new f<String, RequestBody>() {
                @Override
                public RequestBody a(String value) throws IOException {
                    return RequestBody.create(plainTextType, value);
                }
            };
        }
        return null;
    }
}
