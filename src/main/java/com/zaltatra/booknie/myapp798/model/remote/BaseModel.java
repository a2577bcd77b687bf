package com.zaltatra.booknie.myapp798.model.remote;

/**
 * Common reply envelope: code 0 means success, msg is the server message.
 */
public class BaseModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
