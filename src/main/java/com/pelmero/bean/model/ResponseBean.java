package com.pelmero.bean.model;

/**
 * Common reply of the SDK API: code 1 is success, msg is the text to show.
 */
public class ResponseBean {

    private int code;
    private String msg;

    /**
     * Here 1 means success, unlike ResultBase, where 0 means success.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
