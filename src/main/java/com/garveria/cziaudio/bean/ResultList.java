package com.garveria.cziaudio.bean;

import java.util.List;

/**
 * The service's answer for a list: a code (1 is success), a message and the items in data.list.
 */
public class ResultList<T> {

    public int code;
    public String msg;
    /**
     * Items sit one level down, in data.list, not directly in data.
     */
    public Data<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> {
        public List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
