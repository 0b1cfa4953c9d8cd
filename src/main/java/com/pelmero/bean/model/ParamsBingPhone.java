/*
 * Request parameters that add a phone, a code, a session, a username, an integer bindtype and a
 * product id to the ParamsBase fields.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsBingPhone extends ParamsBase
{
  /**
   * An int here, whereas ParamsMsgCode keeps its bindtype as a String; when unset this one is 0,
   * not null.
   */
  private int bindtype;
  private String code;
  private String phone;
  private String productId;
  private String sessionid;
  private String username;

  /**
   * Presets productId from DeviceInfo.getAppId(). The ParamsBase constructor runs first, so
   * appmark is also set by this point.
   */
  public ParamsBingPhone()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  public int getBindtype()
  {
    return this.bindtype;
  }

  public String getCode()
  {
    return this.code;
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

  public void setBindtype(int bindtype)
  {
    this.bindtype = bindtype;
  }

  public void setCode(String code)
  {
    this.code = code;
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
