/*
 * Builds the app side of a login request: get() makes a new object per call, taking the version
 * name, channel and language from the DeviceInfo singleton.
 */
package com.pelmero.bean.model;

import android.os.Build;

import com.pelmero.device.DeviceInfo;

/**
 * App side of a login request. Each call builds a new object from current device data.
 */
public class ClientInfo
{
  private String appversion;
  private String channel;
  private String lang;
  private String osversion;

  public static ClientInfo get()
  {
    ClientInfo info = new ClientInfo();
    info.setAppversion(DeviceInfo.getInstance().getVersionName());
    info.setChannel(DeviceInfo.getInstance().getChannel());
    info.setLang(DeviceInfo.getInstance().getLanguage());
    // Build.VERSION.RELEASE is the user-visible Android version text, e.g. "13", not the API
    // level.
    info.setOsversion(Build.VERSION.RELEASE);
    return info;
  }

  public void setAppversion(String appversion)
  {
    this.appversion = appversion;
  }

  public void setChannel(String channel)
  {
    this.channel = channel;
  }

  public void setLang(String lang)
  {
    this.lang = lang;
  }

  public void setOsversion(String osversion)
  {
    this.osversion = osversion;
  }
}
