/*
 * Logout request: the constructor presets productId from DeviceInfo's app id, and the caller sets
 * sessionid and username; productId has no setter.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

/**
 * Logout request, with productId preset from the app id.
 */
public class ParamsLogout extends ParamsBase
{
  private String productId;
  private String sessionid;
  private String username;

  public ParamsLogout()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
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
