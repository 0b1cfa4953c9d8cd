/*
 * Holds the logged-in account as one process-wide object: get() creates it lazily, createNewData
 * copies a login result's fields onto it, and clear() reloads it from a fresh ResultLogin. Callers
 * read identity fields through getters, and three flag getters turn the stored strings into
 * booleans. wxCode and the cloak flag change only through their own setters; createNewData and
 * clear never touch them.
 */
package com.pelmero.bean.model;

public final class GAccount {
  private String ischeck;
  private String isidcard;
  private String isshiming;
  private String isSrn;
  private String uid;
  private String username;
  private String userphone;
  private String sessionid;
  private String remark;
  private String wxOpenid;
  private String wxUnionid;
  private String wxCode;
  private String wxcity;
  private String wxcountry;
  private String wxheadimgurl;
  private String wxnickname;
  private String wxprovince;
  private String wxsex;
  /**
   * Volatile, so a thread that sees a non-null reference in the unlocked check of get() also sees
   * the fully constructed object.
   */
  private static volatile GAccount mAccount = null;
  private boolean isCloak;

  /**
   * Private, so get() is the only way to obtain an instance.
   */
  private GAccount() {
  }

  /**
   * Double-checked locking: the first null test skips the lock once the instance exists, and the
   * second test inside the lock stops two threads that both saw null from each creating one.
   */
  public static GAccount get() {
    if (mAccount == null) {
      synchronized (GAccount.class) {
        if (mAccount == null) mAccount = new GAccount();
      }
    }
    return mAccount;
  }

  /**
   * Overwrites every copied field with whatever a newly constructed ResultLogin returns from its
   * getters; wxCode and isCloak keep their current values.
   */
  public void clear() {
    createNewData(new ResultLogin());
  }

  /**
   * Writes to get() rather than this; because the constructor is private, both are the same
   * object. The login's openid and unionid land in wxOpenid and wxUnionid.
   */
  public void createNewData(ResultLogin loginData) {
    GAccount account = get();
    account.setIscheck(loginData.getIscheck());
    account.setIsshiming(loginData.getIsshiming());
    account.setIsidcard(loginData.getIsidcard());
    account.setIsSrn(loginData.getIsSrn());
    account.setUid(loginData.getUid());
    account.setUsername(loginData.getUsername());
    account.setUserphone(loginData.getUserphone());
    account.setSessionid(loginData.getSessionid());
    account.setRemark(loginData.getRemark());
    account.setWxOpenid(loginData.getOpenid());
    account.setWxUnionid(loginData.getUnionid());
    account.setWxcity(loginData.getWxcity());
    account.setWxcountry(loginData.getWxcountry());
    account.setWxheadimgurl(loginData.getWxheadimgurl());
    account.setWxnickname(loginData.getWxnickname());
    account.setWxprovince(loginData.getWxprovince());
    account.setWxsex(loginData.getWxsex());
  }

  public String getIsSrn() {
    return this.isSrn;
  }

  public String getRemark() {
    return this.remark;
  }

  public String getSessionid() {
    return this.sessionid;
  }

  public String getUid() {
    return this.uid;
  }

  public String getUsername() {
    return this.username;
  }

  public String getUserphone() {
    return this.userphone;
  }

  public String getWxCode() {
    return this.wxCode;
  }

  public String getWxOpenid() {
    return this.wxOpenid;
  }

  public String getWxUnionid() {
    return this.wxUnionid;
  }

  public String getWxcity() {
    return this.wxcity;
  }

  public String getWxcountry() {
    return this.wxcountry;
  }

  public String getWxheadimgurl() {
    return this.wxheadimgurl;
  }

  public String getWxnickname() {
    return this.wxnickname;
  }

  public String getWxprovince() {
    return this.wxprovince;
  }

  public boolean isCloak() {
    return this.isCloak;
  }

  /**
   * True only when the stored string is exactly "1"; null, "0" or any other text gives false.
   * isidcard and isshiming below follow the same rule.
   */
  public boolean ischeck() {
    return "1".equals(this.ischeck);
  }

  public boolean isidcard() {
    return "1".equals(this.isidcard);
  }

  public boolean isshiming() {
    return "1".equals(this.isshiming);
  }

  public void setCloak(boolean isCloak) {
    this.isCloak = isCloak;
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

  public void setIsshiming(String isshiming) {
    this.isshiming = isshiming;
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

  public void setUsername(String username) {
    this.username = username;
  }

  public void setUserphone(String userphone) {
    this.userphone = userphone;
  }

  public void setWxCode(String wxCode) {
    this.wxCode = wxCode;
  }

  public void setWxOpenid(String wxOpenid) {
    this.wxOpenid = wxOpenid;
  }

  public void setWxUnionid(String wxUnionid) {
    this.wxUnionid = wxUnionid;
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
    this.wxsex = wxsex;
  }
}
