/*
 * Bundles a channel name, a platform tag and two device identifiers. The static get() builds a new
 * instance on each call, fills it from the DeviceInfo singleton and fixes the platform to
 * "android".
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class HtInfo
{
  private String cpChannelName;
  private String idfa;
  private String platform;
  private String uuid;

  /**
   * The channel comes from the SDK_CHANNEL_ID metadata entry. The idfa field is filled with the
   * Android ID and uuid with the device ID.
   */
  public static HtInfo get()
  {
    HtInfo info = new HtInfo();
    info.setCpChannelName(DeviceInfo.getInstance().getMetaData("SDK_CHANNEL_ID"));
    info.setPlatform("android");
    info.setIdfa(DeviceInfo.getInstance().getAndroidId());
    info.setUuid(DeviceInfo.getInstance().getDeviceId());
    return info;
  }

  public String getCpChannelName()
  {
    return this.cpChannelName;
  }

  public String getIdfa()
  {
    return this.idfa;
  }

  public String getPlatform()
  {
    return this.platform;
  }

  public String getUuid()
  {
    return this.uuid;
  }

  public void setCpChannelName(String cpChannelName)
  {
    this.cpChannelName = cpChannelName;
  }

  public void setIdfa(String idfa)
  {
    this.idfa = idfa;
  }

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
}
