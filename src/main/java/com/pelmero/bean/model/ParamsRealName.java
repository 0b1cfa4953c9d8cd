/*
 * Parameters that add a real name, an id card number, a uid, a username, a session, htfcm, htsmrz
 * and a product id to ParamsBase.
 */
package com.pelmero.bean.model;

public class ParamsRealName extends ParamsBase
{
  /**
   * htfcm and htsmrz are plain strings passed through as given; nothing here interprets them.
   */
  private String htfcm;
  private String htsmrz;
  private String idcard;
  /**
   * Unlike several Params classes, productId is not preset from DeviceInfo. With no constructor
   * declared, it and every other field here stay null until set.
   */
  private String productId;
  private String realname;
  private String sessionid;
  private String uid;
  private String username;

  public String getHtfcm()
  {
    return this.htfcm;
  }

  public String getHtsmrz()
  {
    return this.htsmrz;
  }

  public String getIdcard()
  {
    return this.idcard;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getRealname()
  {
    return this.realname;
  }

  public String getSessionid()
  {
    return this.sessionid;
  }

  public String getUid()
  {
    return this.uid;
  }

  public String getUsername()
  {
    return this.username;
  }

  public void setHtfcm(String htfcm)
  {
    this.htfcm = htfcm;
  }

  public void setHtsmrz(String htsmrz)
  {
    this.htsmrz = htsmrz;
  }

  public void setIdcard(String idcard)
  {
    this.idcard = idcard;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public void setRealname(String realname)
  {
    this.realname = realname;
  }

  public void setSessionid(String sessionid)
  {
    this.sessionid = sessionid;
  }

  public void setUid(String uid)
  {
    this.uid = uid;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
