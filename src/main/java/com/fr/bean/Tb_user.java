/*
 * Represents one app user with an id, an integer source id, a name and an account string. These
 * are exposed as public fields and plain accessors, plus a toString that lists all four.
 */
package com.fr.bean;

/**
 * APP 用户
 */
public class Tb_user {

  public String pk_userid;
  public int fk_userSource_id; // 用户来源ID
  public String nvr_userName;
  public String vr_userAccount; // 用户账号

  public Tb_user() {
  }

  public Tb_user(String pk_userid, int fk_userSource_id, String nvr_userName,
      String vr_userAccount) {
    this.pk_userid = pk_userid;
    this.fk_userSource_id = fk_userSource_id;
    this.nvr_userName = nvr_userName;
    this.vr_userAccount = vr_userAccount;
  }

  /**
   * Concatenates all four fields in declaration order, and null Strings print as "null". Example:
   * id "u1", source 2, name "Li" and account "acc1" give Tb_user [pk_userid=u1,
   * fk_userSource_id=2, nvr_userName=Li, vr_userAccount=acc1].
   */
  @Override
  public String toString() {
    return "Tb_user [pk_userid=" + this.pk_userid + ", fk_userSource_id="
        + this.fk_userSource_id + ", nvr_userName=" + this.nvr_userName
        + ", vr_userAccount=" + this.vr_userAccount + "]";
  }

  public int getFk_userSource_id() {
    return this.fk_userSource_id;
  }

  public String getNvr_userName() {
    return this.nvr_userName;
  }

  public String getPk_userid() {
    return this.pk_userid;
  }

  public String getVr_userAccount() {
    return this.vr_userAccount;
  }

  public void setFk_userSource_id(int fk_userSource_id) {
    this.fk_userSource_id = fk_userSource_id;
  }

  public void setNvr_userName(String nvr_userName) {
    this.nvr_userName = nvr_userName;
  }

  public void setPk_userid(String pk_userid) {
    this.pk_userid = pk_userid;
  }

  public void setVr_userAccount(String vr_userAccount) {
    this.vr_userAccount = vr_userAccount;
  }

}
