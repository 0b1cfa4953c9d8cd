/*
 * Model for a statistics reply; it does not extend ResponseBean and carries its own status code
 * and message, plus two int flags read through small checks.
 */
package com.pelmero.bean.model;

public class ResultStatistical {

    private String code;
    private String msg;
    /**
     * 是否马甲包，2 表示是
     */
    private int isCloak;
    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public int getIsCloak() {
        return isCloak;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Exposes the code field under the name status, so the accessor pair is getStatus and
     * setStatus, not getCode and setCode.
     */
    public String getStatus() {
        return code;
    }

    /**
     * True only for 2; the unset default of 0, or any other number, gives false.
     */
    public boolean isCloak() {
        return 2 == isCloak;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setIsCloak(int isCloak) {
        this.isCloak = isCloak;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String code) {
        this.code = code;
    }

    /**
     * Success means code is exactly "200"; null, "0" or " 200" all fail.
     */
    public boolean success() {
        return "200".equals(code);
    }
}
