/*
 * Holds a WeChat login or share result that ResponseReceiver parses with JsonParser from the
 * broadcast's result extra. It is a plain getter and setter bean, so the JSON field names must
 * match these field names for values to be filled in. It is Serializable, so it can be passed on
 * where serialized objects are required.
 */
package com.pelmero.wxapi;

import java.io.Serializable;

public class Response implements Serializable {

    /**
     * Compared with BaseResp.ErrCode values to pick the listener callback. An int that is never
     * set stays 0, which equals ERR_OK and leads to onSuccess.
     */
    private int errCode;

    private String openId;

    private String url;

    private String code;

    private String state;

    private String lang;

    private String country;

    private String transaction;

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getLang() {
        return lang;
    }

    public String getOpenId() {
        return openId;
    }

    public String getState() {
        return state;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
