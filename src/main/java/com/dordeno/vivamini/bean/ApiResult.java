package com.dordeno.vivamini.bean;

/**
 * The servers' common reply: code 0 is success, message explains a failure, data carries the
 * payload.
 */
public class ApiResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
