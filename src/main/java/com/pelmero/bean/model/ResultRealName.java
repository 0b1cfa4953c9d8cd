/*
 * Model for a real-name result, adding two plain strings to ResponseBean; both stay null until
 * set.
 */
package com.pelmero.bean.model;

public class ResultRealName extends ResponseBean {

    private String realname;

    private String idcard;

    public String getIdcard() {
        return idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
