package com.melmemex.arts.callback.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The JSON envelope of every response: code (200 = success), msg, and data or, for paged lists,
 * rows and total.
 */
public class MyResponse<T> implements Serializable {

    /**
     * Gson fills these by field name; a key missing from the JSON leaves 0 or null, so a body
     * without "code" reads as code 0.
     */
    private int code;
    private String msg;
    private T data;
    private List<T> rows;
    private int total;
    private Map<String, Object> result;
    private String shareQrCode;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public String getShareQrCode() {
        return shareQrCode;
    }
}
