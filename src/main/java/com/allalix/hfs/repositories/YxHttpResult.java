package com.allalix.hfs.repositories;

/**
 * The servers' answer: code 0 is success, any other code is a refusal explained by msg.
 */
public class YxHttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
