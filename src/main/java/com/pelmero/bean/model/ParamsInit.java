/*
 * Parameters that add an app version, an OS type and a product id to ParamsBase. The constructor
 * presets ostype to "and" and productId from DeviceInfo.getAppId(); appversion stays null until
 * set.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsInit extends ParamsBase
{
  private String appversion;
  private String ostype;
  private String productId;

  public ParamsInit()
  {
    this.ostype = "and";
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  public String getAppversion()
  {
    return this.appversion;
  }

  public String getOstype()
  {
    return this.ostype;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public void setAppversion(String appversion)
  {
    this.appversion = appversion;
  }

  public void setOstype(String ostype)
  {
    this.ostype = ostype;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }
}
