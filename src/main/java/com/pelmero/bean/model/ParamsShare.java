/*
 * Parameters that add a platform, a product id, a session and a uid to ParamsBase.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsShare extends ParamsBase
{
  private String platform;
  private String productId;
  private String sessionid;
  private String uid;

  /**
   * Presets platform to "and" and productId from DeviceInfo.getAppId(); sessionid and uid stay
   * null until their setters run.
   */
  public ParamsShare()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
    this.platform = "and";
  }

  public String getPlatform()
  {
    return this.platform;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getSessionid()
  {
    return this.sessionid;
  }

  public String getUid()
  {
    return this.uid;
  }

  /**
   * Replaces the "and" preset; the constructor has already run, so a value set here is the one
   * that remains.
   */
  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public void setSessionid(String sessionid)
  {
    this.sessionid = sessionid;
  }

  public void setUid(String uid)
  {
    this.uid = uid;
  }
}
