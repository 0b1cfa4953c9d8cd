/*
 * Parameters that add a phone, a bindtype, a session, a username and a product id to ParamsBase,
 * with productId preset from DeviceInfo.getAppId().
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsMsgCode extends ParamsBase
{
  /**
   * A String here, unlike the int bindtype in ParamsBingPhone, so callers fill the two
   * differently; when unset it is null rather than 0.
   */
  private String bindtype;
  private String phone;
  private String productId;
  private String sessionid;
  private String username;

  public ParamsMsgCode()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  public String getBindtype()
  {
    return this.bindtype;
  }

  public String getPhone()
  {
    return this.phone;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getSessionid()
  {
    return this.sessionid;
  }

  public String getUsername()
  {
    return this.username;
  }

  public void setBindtype(String bindtype)
  {
    this.bindtype = bindtype;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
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
