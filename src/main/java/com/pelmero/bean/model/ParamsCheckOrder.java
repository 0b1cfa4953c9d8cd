/*
 * Parameters that carry a cporderid and a sign on top of ParamsBase. Nothing here computes the
 * sign, so a caller must set it.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsCheckOrder extends ParamsBase
{
  private String cporderid;
  private String productId;
  private String sign;

  /**
   * productId defaults to DeviceInfo.getAppId() and can be replaced through the setter.
   */
  public ParamsCheckOrder()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  public String getCporderid()
  {
    return this.cporderid;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getSign()
  {
    return this.sign;
  }

  public void setCporderid(String cporderid)
  {
    this.cporderid = cporderid;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public void setSign(String sign)
  {
    this.sign = sign;
  }
}
