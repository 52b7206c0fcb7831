/*
 * Per-key extension data: the owning key's id, four integer edges, a picture string and a sort
 * value. Fields are public ints and Strings with plain accessors. No method checks that the edges
 * are ordered or that int_order is unique.
 */
package com.fr.bean;

public class tb_key_expand {

  public String pk_keyExpand_id; // 键扩展ID
  public String fk_keyid;
  public int int_left;
  public int int_top;
  public int int_bottom;
  public int int_right;
  public String vr_pic;
  /**
   * Only stored here, since this class does not sort by it.
   */
  public int int_order; // 排序

  public tb_key_expand() {
  }

  /**
   * Edge arguments come as left, top, bottom, right, so bottom is passed before right. A call
   * written as left, top, right, bottom compiles but swaps those two fields.
   */
  public tb_key_expand(String pk_keyExpand_id, String fk_keyid, int int_left,
      int int_top, int int_bottom, int int_right, String vr_pic, int int_order) {
    this.pk_keyExpand_id = pk_keyExpand_id;
    this.fk_keyid = fk_keyid;
    this.int_left = int_left;
    this.int_top = int_top;
    this.int_bottom = int_bottom;
    this.int_right = int_right;
    this.vr_pic = vr_pic;
    this.int_order = int_order;
  }

  public String getFk_keyid() {
    return this.fk_keyid;
  }

  public int getInt_bottom() {
    return this.int_bottom;
  }

  public int getInt_left() {
    return this.int_left;
  }

  public int getInt_order() {
    return this.int_order;
  }

  public int getInt_right() {
    return this.int_right;
  }

  public int getInt_top() {
    return this.int_top;
  }

  public String getPk_keyExpand_id() {
    return this.pk_keyExpand_id;
  }

  public String getVr_pic() {
    return this.vr_pic;
  }

  public void setFk_keyid(String fk_keyid) {
    this.fk_keyid = fk_keyid;
  }

  public void setInt_bottom(int int_bottom) {
    this.int_bottom = int_bottom;
  }

  public void setInt_left(int int_left) {
    this.int_left = int_left;
  }

  public void setInt_order(int int_order) {
    this.int_order = int_order;
  }

  public void setInt_right(int int_right) {
    this.int_right = int_right;
  }

  public void setInt_top(int int_top) {
    this.int_top = int_top;
  }

  public void setPk_keyExpand_id(String pk_keyExpand_id) {
    this.pk_keyExpand_id = pk_keyExpand_id;
  }

  public void setVr_pic(String vr_pic) {
    this.vr_pic = vr_pic;
  }

}
