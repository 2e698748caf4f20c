package com.garveria.cziaudio.bean;

/**
 * The service's answer: a code (1 is success), a message and the data.
 */
public class Result<T> {

    public int code;
    public String msg;
    /**
     * Read it only when code is 1.
     */
    public T data;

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
