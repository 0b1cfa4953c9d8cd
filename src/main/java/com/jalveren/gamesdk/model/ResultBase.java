package com.jalveren.gamesdk.model;

/**
 * Result of an SDK call: code 0 for success, 1 for failure, and a message that is either a text or
 * a JSON object.
 */
public class ResultBase {
    private int code;
    /**
     * msg is an Object so it can hold either a text or a JSON object. toString prints it with its
     * own toString.
     */
    private Object msg;

    public ResultBase(int code, Object msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public Object getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResultBase{code=" + code + ", msg=" + msg + "}";
    }
}
