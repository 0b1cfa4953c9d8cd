package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

/**
 * Password change (session, username, old password) or reset (phone, SMS code) request, with
 * productId preset from the app id. password2 repeats the new password.
 */
public class ParamsReset extends ParamsBase
{
  private String checkcode;
  private String oldpassword;
  private String password;
  private String password2;
  private String phone;
  private String productId;
  private String sessionid;
  private String username;

  public ParamsReset()
  {
    // productId is read once, when the object is built, from the app id current at that moment.
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  /**
   * A reset uses checkcode with phone; a change uses oldpassword with sessionid and username.
   */
  public void setCheckcode(String checkcode)
  {
    this.checkcode = checkcode;
  }

  public void setOldpassword(String oldpassword)
  {
    this.oldpassword = oldpassword;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setPassword2(String password2)
  {
    // Nothing in this class checks that password2 equals password.
    this.password2 = password2;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public void setSessionid(String sessionid)
  {
    this.sessionid = sessionid;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
