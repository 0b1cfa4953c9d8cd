/*
 * Model for the result of an init call, adding to ResponseBean a set of string flags and values.
 * All fields are strings and are only stored and returned. Only one field has a starting value;
 * the others are null until set. Unlike ResultLogin, no method turns these flags into booleans, so
 * callers compare the strings themselves.
 */
package com.pelmero.bean.model;

public class ResultInit extends ResponseBean {
    /**
     * The only field with a starting value: an instance reports "1" here until setHtsmrz is
     * called, even if no other field was ever set.
     */
    private String htsmrz = "1";
    /**
     * This field and every one after it start as null, so a caller reading a flag that was never
     * set gets null rather than a default such as "0".
     */
    private String closereg;
    private String closelogin;
    private String closepay;
    private String kefu;
    private String gonggaostatus;
    private String gonggaourl;
    private String htfcm;
    private String paylog;
    private String iscommission;
    private String isshare;
    private String moreapp;
    private String phoneregister;
    private String voiceCheck;
    private String autoCheck;
    private String isbandingphone;
    private String iscaptcha;
    private String shimingrenzheng;
    private String htloginswitch;
    /**
     * Opaque string; the class attaches no rule or format to it.
     */
    private String pack;
    private String oneregister;
    private String manage;

    public String getAutoCheck() {
        return autoCheck;
    }

    public String getCloselogin() {
        return closelogin;
    }

    public String getClosepay() {
        return closepay;
    }

    public String getClosereg() {
        return closereg;
    }

    public String getGonggaostatus() {
        return gonggaostatus;
    }

    public String getGonggaourl() {
        return gonggaourl;
    }

    public String getHtfcm() {
        return htfcm;
    }

    public String getHtloginswitch() {
        return htloginswitch;
    }

    /**
     * Returns "1" unless setHtsmrz has stored something else; after setHtsmrz(null) it returns
     * null, not the starting "1".
     */
    public String getHtsmrz() {
        return htsmrz;
    }

    public String getIsbandingphone() {
        return isbandingphone;
    }

    public String getIscaptcha() {
        return iscaptcha;
    }

    public String getIscommission() {
        return iscommission;
    }

    public String getIsshare() {
        return isshare;
    }

    public String getKefu() {
        return kefu;
    }

    public String getManage() {
        return manage;
    }

    public String getMoreapp() {
        return moreapp;
    }

    public String getOneregister() {
        return oneregister;
    }

    public String getPack() {
        return pack;
    }

    public String getPaylog() {
        return paylog;
    }

    public String getPhoneregister() {
        return phoneregister;
    }

    public String getShimingrenzheng() {
        return shimingrenzheng;
    }

    public String getVoiceCheck() {
        return voiceCheck;
    }

    public void setAutoCheck(String autoCheck) {
        this.autoCheck = autoCheck;
    }

    public void setCloselogin(String closelogin) {
        this.closelogin = closelogin;
    }

    public void setClosepay(String closepay) {
        this.closepay = closepay;
    }

    public void setClosereg(String closereg) {
        this.closereg = closereg;
    }

    public void setGonggaostatus(String gonggaostatus) {
        this.gonggaostatus = gonggaostatus;
    }

    public void setGonggaourl(String gonggaourl) {
        this.gonggaourl = gonggaourl;
    }

    public void setHtfcm(String htfcm) {
        this.htfcm = htfcm;
    }

    public void setHtloginswitch(String htloginswitch) {
        this.htloginswitch = htloginswitch;
    }

    /**
     * Replaces the starting "1" outright; there is no way back to it except setting "1" again.
     */
    public void setHtsmrz(String htsmrz) {
        this.htsmrz = htsmrz;
    }

    public void setIsbandingphone(String isbandingphone) {
        this.isbandingphone = isbandingphone;
    }

    public void setIscaptcha(String iscaptcha) {
        this.iscaptcha = iscaptcha;
    }

    public void setIscommission(String iscommission) {
        this.iscommission = iscommission;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public void setMoreapp(String moreapp) {
        this.moreapp = moreapp;
    }

    public void setOneregister(String oneregister) {
        this.oneregister = oneregister;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setPaylog(String paylog) {
        this.paylog = paylog;
    }

    public void setPhoneregister(String phoneregister) {
        this.phoneregister = phoneregister;
    }

    public void setShimingrenzheng(String shimingrenzheng) {
        this.shimingrenzheng = shimingrenzheng;
    }

    /**
     * Stores the value as given; like the other setters here, no check is made on format or null.
     */
    public void setVoiceCheck(String voiceCheck) {
        this.voiceCheck = voiceCheck;
    }
}
