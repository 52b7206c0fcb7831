/*
 * Links one day-of-week entry to a trigger time through fk_triggerTimeID. Each instance carries a
 * single day number, so several days mean several instances. Fields are public with plain
 * accessors.
 */
package com.fr.bean;

/**
 * 触发时间周期表
 */
public class Tb_triggerTime_week {

  public String pk_week_ID;
  public String fk_triggerTimeID; // 触发时间ID
  /**
   * Stored as given with no range check, and this class gives the number no meaning.
   */
  public int int_dayOfWeek;

  public Tb_triggerTime_week() {
  }

  public Tb_triggerTime_week(String pk_week_ID, String fk_triggerTimeID,
      int int_dayOfWeek) {
    this.pk_week_ID = pk_week_ID;
    this.fk_triggerTimeID = fk_triggerTimeID;
    this.int_dayOfWeek = int_dayOfWeek;
  }

  public String getFk_triggerTimeID() {
    return this.fk_triggerTimeID;
  }

  public int getInt_dayOfWeek() {
    return this.int_dayOfWeek;
  }

  public String getPk_week_ID() {
    return this.pk_week_ID;
  }

  public void setFk_triggerTimeID(String fk_triggerTimeID) {
    this.fk_triggerTimeID = fk_triggerTimeID;
  }

  public void setInt_dayOfWeek(int int_dayOfWeek) {
    this.int_dayOfWeek = int_dayOfWeek;
  }

  public void setPk_week_ID(String pk_week_ID) {
    this.pk_week_ID = pk_week_ID;
  }

}
