/*
 * Holds the values a user request carries: username and password, phone and code, openid and
 * unionid, plus message type and registration type. Each constructor fills only its own subset of
 * fields and leaves the rest null. ostype and registType start with fixed values.
 */
package com.pelmero.bean.model;

public class UserInfo {

    private String password;
    private String username;
    /**
     * Starts as "and" in every constructor, since none of them sets it.
     */
    private String ostype = "and";
    private String code;
    private String openid;
    private String unionid;
    private String phone;
    private String msgtype;
    /**
     * Starts at 1; the phone/code constructor and setRegistType change it.
     */
    private int registType = 1;

    public UserInfo(String username, String password) {
        this.password = password;
        this.username = username;
    }

    /**
     * The int third parameter separates this from the three-String constructor below. Example: new
     * UserInfo("p", "c", 2) sets registType to 2, and username stays null.
     */
    public UserInfo(String phone, String code, int registType) {
        this.code = code;
        this.phone = phone;
        this.registType = registType;
    }

    /**
     * Sets only code; registType stays 1 and ostype stays "and".
     */
    public UserInfo(String code) {
        this.code = code;
    }

    /**
     * Three Strings select this constructor, which leaves phone and code null and registType at 1.
     */
    public UserInfo(String username, String openid, String unionid) {
        this.username = username;
        this.openid = openid;
        this.unionid = unionid;
    }

    public UserInfo() {

    }

    public String getCode() {
        return code;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOstype() {
        return ostype;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getRegistType() {
        return registType;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUsername() {
        return username;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The only setter that returns this, so a call like new UserInfo(...).setMsgtype("x") yields
     * the same object; every other setter returns void.
     */
    public UserInfo setMsgtype(String msgtype) {
        this.msgtype = msgtype;
        return this;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
