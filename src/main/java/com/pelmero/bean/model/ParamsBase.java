/*
 * Common fields for the request parameter objects that the Params classes extend. Each new
 * instance draws appmark from DeviceInfo.getRandomCode() and starts with sdkversion "sy_1.2.5",
 * while ac, remark and type stay null until set.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsBase
{
  private String ac;
  private String appmark;
  private String remark;
  private String sdkversion = "sy_1.2.5";
  private String type;

  /**
   * Runs before every subclass constructor body, so appmark is already set by the time a subclass
   * fills its own fields.
   */
  public ParamsBase()
  {
    this.appmark = DeviceInfo.getInstance().getRandomCode();
  }

  public String getAc()
  {
    return this.ac;
  }

  public String getAppmark()
  {
    return this.appmark;
  }

  public String getRemark()
  {
    return this.remark;
  }

  public String getSdkversion()
  {
    return this.sdkversion;
  }

  public String getType()
  {
    return this.type;
  }

  public void setAc(String ac)
  {
    this.ac = ac;
  }

  public void setAppmark(String appmark)
  {
    this.appmark = appmark;
  }

  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  public void setSdkversion(String sdkversion)
  {
    this.sdkversion = sdkversion;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}
