/*
 * A Retrofit converter factory that handles only the String type. Response bodies are read fully
 * as text, and String request bodies are sent as text/plain. For any other type both methods
 * return null, which tells Retrofit to ask the next registered factory.
 */
package com.dordeno.mobile.platform.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析或输出String类型
 */
public class StringConverterFactory extends Converter.Factory {
    private static final MediaType plainTextType = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check uses exact type equality, so only a plain String return type matches this
        // converter.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // ResponseBody.string() reads the whole body into memory and consumes it, so
                    // the body cannot be read a second time.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // Every String parameter is sent with the text/plain media type, whatever the
                    // endpoint expects.
                    return RequestBody.create(plainTextType, value);
                }
            };
        }
        return null;
    }
}
