package com.zaltatra.booknie.myapp798.model;

/**
 * Generic reply of the Retrofit calls (UrlPath); code 0 means success.
 */
public class BaseResp<T> {
    private int code;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
