/*
 * Holds one central-control record as five public fields, readable and writable either directly or
 * through the matching getters and setters. The no-argument constructor leaves every String null
 * and int_version at 0, while the five-argument constructor fills all fields in declaration order.
 * No method checks or transforms a value.
 */
package com.fr.bean;

/**
 * 集控
 */
public class Tb_central {
  public String pk_centralID;
  public String nvr_name;
  public String vr_mac;

  public String vr_displayImg_path;
  public int int_version;

  public Tb_central() {
  }

  /**
   * Each argument is assigned straight to the field of the same name, with no null or format
   * checks.
   */
  public Tb_central(String pk_centralID, String nvr_name, String vr_mac,
      String vr_displayImg_path, int int_version) {
    this.pk_centralID = pk_centralID;
    this.nvr_name = nvr_name;
    this.vr_mac = vr_mac;
    this.vr_displayImg_path = vr_displayImg_path;
    this.int_version = int_version;
  }

  public int getInt_version() {
    return this.int_version;
  }

  public String getNvr_name() {
    return this.nvr_name;
  }

  public String getPk_centralID() {
    return this.pk_centralID;
  }

  public String getVr_displayImg_path() {
    return this.vr_displayImg_path;
  }

  public String getVr_mac() {
    return this.vr_mac;
  }

  public void setInt_version(int int_version) {
    this.int_version = int_version;
  }

  public void setNvr_name(String nvr_name) {
    this.nvr_name = nvr_name;
  }

  public void setPk_centralID(String pk_centralID) {
    this.pk_centralID = pk_centralID;
  }

  public void setVr_displayImg_path(String vr_displayImg_path) {
    this.vr_displayImg_path = vr_displayImg_path;
  }

  public void setVr_mac(String vr_mac) {
    this.vr_mac = vr_mac;
  }

}
