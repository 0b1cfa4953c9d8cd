/*
 * Parameters that add appid, time and uid strings to ParamsBase. No constructor is declared, so
 * unlike several sibling classes no id is preset from DeviceInfo, and all three fields stay null
 * until set.
 */
package com.pelmero.bean.model;

public class ParamsOnline extends ParamsBase {
    private String appid;
    private String time;
    private String uid;

    public String getAppid() {
        return this.appid;
    }

    public String getTime() {
        return this.time;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
