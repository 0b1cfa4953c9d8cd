/*
 * Holds the values a caller supplies for a payment order, with the amount kept as a string. Only
 * the callback getter changes what it returns; every other getter returns the stored value.
 */
package com.pelmero.bean.model;

import android.text.TextUtils;

public class OrderParams
{
  private String callback;
  private String cpOrderId;
  private String money;
  private String productName;
  private String roleId;
  private String serverId;

  /**
   * Falls back to "and_http" when callback is null or empty, so a caller that never sets it still
   * gets a non-empty value. A set value such as "x" is returned unchanged.
   */
  public String getCallback()
  {
    if (TextUtils.isEmpty(this.callback))
      return "and_http";
    return this.callback;
  }

  public String getCpOrderId()
  {
    return this.cpOrderId;
  }

  public String getMoney()
  {
    return this.money;
  }

  public String getProductName()
  {
    return this.productName;
  }

  public String getRoleId()
  {
    return this.roleId;
  }

  public String getServerId()
  {
    return this.serverId;
  }

  public void setCallback(String callback)
  {
    this.callback = callback;
  }

  public void setCpOrderId(String cpOrderId)
  {
    this.cpOrderId = cpOrderId;
  }

  public void setMoney(String money)
  {
    this.money = money;
  }

  public void setProductName(String productName)
  {
    this.productName = productName;
  }

  public void setRoleId(String roleId)
  {
    this.roleId = roleId;
  }

  public void setServerId(String serverId)
  {
    this.serverId = serverId;
  }
}
