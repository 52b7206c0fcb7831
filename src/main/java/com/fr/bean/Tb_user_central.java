/*
 * Ties a user to a central-control unit. fk_user_id and fk_central_id name the two sides,
 * pk_user_centralID identifies the link, and nvr_centralName stores a name for the unit on this
 * link. All fields are public Strings with plain accessors and no checks.
 */
package com.fr.bean;

/**
 * 用户拥有的集控表
 */
public class Tb_user_central {

  public String pk_user_centralID;
  public String nvr_centralName;

  public String fk_user_id; // 用户ID
  public String fk_central_id;

  public Tb_user_central() {
  }

  /**
   * The name comes second, before the two foreign keys, so check the argument order.
   */
  public Tb_user_central(String pk_user_centralID, String nvr_centralName,
      String fk_user_id, String fk_central_id) {
    this.pk_user_centralID = pk_user_centralID;
    this.nvr_centralName = nvr_centralName;
    this.fk_user_id = fk_user_id;
    this.fk_central_id = fk_central_id;
  }

  public String getFk_central_id() {
    return this.fk_central_id;
  }

  public String getFk_user_id() {
    return this.fk_user_id;
  }

  public String getNvr_centralName() {
    return this.nvr_centralName;
  }

  public String getPk_user_centralID() {
    return this.pk_user_centralID;
  }

  public void setFk_central_id(String fk_central_id) {
    this.fk_central_id = fk_central_id;
  }

  public void setFk_user_id(String fk_user_id) {
    this.fk_user_id = fk_user_id;
  }

  public void setNvr_centralName(String nvr_centralName) {
    this.nvr_centralName = nvr_centralName;
  }

  public void setPk_user_centralID(String pk_user_centralID) {
    this.pk_user_centralID = pk_user_centralID;
  }

}
