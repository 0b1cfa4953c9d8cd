/*
 * Builds the device side of a login request: get() makes a new object per call and fills all seven
 * fields from the DeviceInfo singleton; the class has setters only.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

/**
 * Device side of a login request. Each call builds a new object from current device data.
 */
public class MobileInfo
{
  private String imei2;
  private String mac;
  private String manufacturer;
  private String model;
  private String network;
  private String operator;
  private String screen;

  public static MobileInfo get()
  {
    // The singleton is fetched once and reused for every read below.
    DeviceInfo device = DeviceInfo.getInstance();
    MobileInfo info = new MobileInfo();
    info.setModel(device.getModel());
    info.setManufacturer(device.getManufacturer());
    info.setOperator(device.getOperator());
    // network and screen are stored as the strings DeviceInfo returns; no conversion happens here.
    info.setNetwork(device.getNetworkType());
    info.setScreen(device.getScreenSize());
    info.setMac(device.getMacAddress());
    info.setImei2(device.getImei2());
    return info;
  }

  public void setImei2(String imei2)
  {
    this.imei2 = imei2;
  }

  public void setMac(String mac)
  {
    this.mac = mac;
  }

  public void setManufacturer(String manufacturer)
  {
    this.manufacturer = manufacturer;
  }

  public void setModel(String model)
  {
    this.model = model;
  }

  public void setNetwork(String network)
  {
    this.network = network;
  }

  public void setOperator(String operator)
  {
    this.operator = operator;
  }

  public void setScreen(String screen)
  {
    this.screen = screen;
  }
}
