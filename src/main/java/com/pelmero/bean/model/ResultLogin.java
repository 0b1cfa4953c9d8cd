/*
 * Model for the result of a login call, adding account, session and profile strings to
 * ResponseBean. Besides plain accessors it has two convenience checks, isNew and isRealName. Both
 * read a single string field and treat only the exact text "1" as true. The other flag fields have
 * no such helper and are returned as raw strings.
 */
package com.pelmero.bean.model;

public class ResultLogin extends ResponseBean {

    private String username;
    private String password;
    private String isidcard;
    private String isnew;
    private String openid;
    private String uid;
    private String unionid;
    private String wxnickname;
    private String wxheadimgurl;
    private String remark;
    private String wxcity;
    private String wxsex;
    private String wxcountry;
    private String wxprovince;
    /**
     * A separate field from isshiming and isidcard; isRealName does not look at it.
     */
    private String isSrn;
    private String isshiming;
    private String sessionid;
    private String userphone;
    private String ischeck;

    /**
     * Named to match the field, so the bean property is isSrn, distinct from the isNew and
     * isRealName helpers below.
     */
    public String getIsSrn() {
        return isSrn;
    }

    public String getIscheck() {
        return ischeck;
    }

    public String getIsidcard() {
        return isidcard;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getIsshiming() {
        return isshiming;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * Returns whatever password string was stored; the class does not mask or clear it.
     */
    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getWxcity() {
        return wxcity;
    }

    public String getWxcountry() {
        return wxcountry;
    }

    public String getWxheadimgurl() {
        return wxheadimgurl;
    }

    public String getWxnickname() {
        return wxnickname;
    }

    public String getWxprovince() {
        return wxprovince;
    }

    public String getWxsex() {
        return wxsex;
    }

    /**
     * True only when isnew is exactly "1". Null, "0", "true", or "1" with spaces all give false.
     * getIsnew still returns the raw string for callers that need other values.
     */
    public boolean isNew() {
        return "1".equals(isnew);
    }

    /**
     * Checks only isshiming, not isSrn or isidcard. Example: isshiming "1" gives true; isshiming
     * null gives false even if isidcard is "1".
     */
    public boolean isRealName() {
        return "1".equals(isshiming);
    }

    public void setIsSrn(String isSrn) {
        this.isSrn = isSrn;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public void setIsidcard(String isidcard) {
        this.isidcard = isidcard;
    }

    /**
     * Changing this also changes what isNew reports, since isNew reads the field on each call.
     */
    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    /**
     * Changing this also changes what isRealName reports, since isRealName reads the field on each
     * call.
     */
    public void setIsshiming(String isshiming) {
        this.isshiming = isshiming;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public void setWxcity(String wxcity) {
        this.wxcity = wxcity;
    }

    public void setWxcountry(String wxcountry) {
        this.wxcountry = wxcountry;
    }

    public void setWxheadimgurl(String wxheadimgurl) {
        this.wxheadimgurl = wxheadimgurl;
    }

    public void setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
    }

    public void setWxprovince(String wxprovince) {
        this.wxprovince = wxprovince;
    }

    public void setWxsex(String wxsex) {
        // Stores the value as given, with no check; the profile fields are plain strings.
        this.wxsex = wxsex;
    }
}
