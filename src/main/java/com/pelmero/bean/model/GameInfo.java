/*
 * Carries one coopid string, set through the one-argument constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package com.pelmero.bean.model;

public class GameInfo
{
  private String coopid;

  public GameInfo()
  {
  }

  public String getCoopid()
  {
    return this.coopid;
  }

  public void setCoopid(String coopid)
  {
    this.coopid = coopid;
  }

  public GameInfo(String coopid)
  {
    this.coopid = coopid;
  }
}
