/*
 * Describes one available update: an integer record number, an app type string, an integer version
 * and a file path string, all public with plain accessors. The class does no version comparison
 * itself, so comparing int_version against another version is done outside it.
 */
package com.fr.bean;

/**
 * 检测更新
 */
public class Tbcheckup {

  public int pk_checkUpdate_id; // 编号
  public String vr_appType; // 应用类型
  public int int_version; // 版本号。
  public String vr_filePath; // 文件下载地址。

  /**
   * Leaves the int fields at 0 and the Strings null. A version of 0 therefore cannot be told apart
   * from one that was never set.
   */
  public Tbcheckup() {
  }

  public Tbcheckup(int pk_checkUpdate_id, String vr_appType, int int_version,
      String vr_filePath) {
    this.pk_checkUpdate_id = pk_checkUpdate_id;
    this.vr_appType = vr_appType;
    this.int_version = int_version;
    this.vr_filePath = vr_filePath;
  }

  public int getInt_version() {
    return this.int_version;
  }

  public int getPk_checkUpdate_id() {
    return this.pk_checkUpdate_id;
  }

  public String getVr_appType() {
    return this.vr_appType;
  }

  public String getVr_filePath() {
    return this.vr_filePath;
  }

  public void setInt_version(int int_version) {
    this.int_version = int_version;
  }

  public void setPk_checkUpdate_id(int pk_checkUpdate_id) {
    this.pk_checkUpdate_id = pk_checkUpdate_id;
  }

  public void setVr_appType(String vr_appType) {
    this.vr_appType = vr_appType;
  }

  public void setVr_filePath(String vr_filePath) {
    this.vr_filePath = vr_filePath;
  }

}
