/*
 * Parameters that add server id and name, role id, name, level and rolectime, plus a session and a
 * product id, to ParamsBase. putRoleParams copies the six role fields from a RoleParams in one
 * call, and the constructor presets productId from DeviceInfo.getAppId().
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsRole extends ParamsBase
{
  private String productId;
  /**
   * Kept as a string exactly as RoleParams supplies it; no time parsing happens here.
   */
  private String rolectime;
  private String roleid;
  private String rolelevel;
  private String rolename;
  private String serverid;
  private String servername;
  private String sessionid;

  public ParamsRole()
  {
    this.productId = DeviceInfo.getInstance().getAppId();
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getRolectime()
  {
    return this.rolectime;
  }

  public String getRoleid()
  {
    return this.roleid;
  }

  public String getRolelevel()
  {
    return this.rolelevel;
  }

  public String getRolename()
  {
    return this.rolename;
  }

  public String getServerid()
  {
    return this.serverid;
  }

  public String getServername()
  {
    return this.servername;
  }

  public String getSessionid()
  {
    return this.sessionid;
  }

  /**
   * Copies field by field and leaves sessionid and productId untouched, so a caller sets the
   * session separately. Names map from camel case: getServerId() fills serverid and getRolecTime()
   * fills rolectime.
   */
  public void putRoleParams(RoleParams params)
  {
    setServerid(params.getServerId());
    setServername(params.getServerName());
    setRoleid(params.getRoleId());
    setRolename(params.getRoleName());
    setRolelevel(params.getRoleLevel());
    setRolectime(params.getRolecTime());
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public void setRolectime(String rolectime)
  {
    this.rolectime = rolectime;
  }

  public void setRoleid(String roleid)
  {
    this.roleid = roleid;
  }

  public void setRolelevel(String rolelevel)
  {
    this.rolelevel = rolelevel;
  }

  public void setRolename(String rolename)
  {
    this.rolename = rolename;
  }

  public void setServerid(String serverid)
  {
    this.serverid = serverid;
  }

  public void setServername(String servername)
  {
    this.servername = servername;
  }

  public void setSessionid(String sessionid)
  {
    this.sessionid = sessionid;
  }
}
