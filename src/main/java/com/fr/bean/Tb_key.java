/*
 * Holds one key row as eight public fields, six Strings and two ints, each also reachable through
 * a getter and setter pair. The full constructor assigns all eight in declaration order, and the
 * no-argument one leaves the Strings null and the ints at 0. Tbkey carries similar data with
 * keytype and protocol held as Strings, but no shown code converts between the two classes.
 */
package com.fr.bean;

/**
 * 键
 */
public class Tb_key {

  public String pk_keyID;
  public String fk_controller_id;
  /**
   * Declared as a String, so the getter, setter and constructor all pass it as text.
   */
  public String int_controller_src_id;
  public String nvr_name;
  public int fk_keyType_id;
  public String nvr_displayText;
  public String nvr_remarks;
  public int int_protocol;

  public Tb_key() {
  }

  /**
   * Takes eight positional arguments, five of them adjacent Strings. Swapping two of those still
   * compiles without warning, so check each call against the field list.
   */
  public Tb_key(String pk_keyID, String fk_controller_id,
      String int_controller_src_id, String nvr_name, int fk_keyType_id,
      String nvr_displayText, String nvr_remarks, int int_protocol) {
    this.pk_keyID = pk_keyID;
    this.fk_controller_id = fk_controller_id;
    this.int_controller_src_id = int_controller_src_id;
    this.nvr_name = nvr_name;
    this.fk_keyType_id = fk_keyType_id;
    this.nvr_displayText = nvr_displayText;
    this.nvr_remarks = nvr_remarks;
    this.int_protocol = int_protocol;
  }

  public String getFk_controller_id() {
    return this.fk_controller_id;
  }

  public int getFk_keyType_id() {
    return this.fk_keyType_id;
  }

  public String getInt_controller_src_id() {
    return this.int_controller_src_id;
  }

  public int getInt_protocol() {
    return this.int_protocol;
  }

  public String getNvr_displayText() {
    return this.nvr_displayText;
  }

  public String getNvr_name() {
    return this.nvr_name;
  }

  public String getNvr_remarks() {
    return this.nvr_remarks;
  }

  public String getPk_keyID() {
    return this.pk_keyID;
  }

  public void setFk_controller_id(String fk_controller_id) {
    this.fk_controller_id = fk_controller_id;
  }

  public void setFk_keyType_id(int fk_keyType_id) {
    this.fk_keyType_id = fk_keyType_id;
  }

  public void setInt_controller_src_id(String int_controller_src_id) {
    this.int_controller_src_id = int_controller_src_id;
  }

  public void setInt_protocol(int int_protocol) {
    this.int_protocol = int_protocol;
  }

  public void setNvr_displayText(String nvr_displayText) {
    this.nvr_displayText = nvr_displayText;
  }

  public void setNvr_name(String nvr_name) {
    this.nvr_name = nvr_name;
  }

  public void setNvr_remarks(String nvr_remarks) {
    this.nvr_remarks = nvr_remarks;
  }

  public void setPk_keyID(String pk_keyID) {
    this.pk_keyID = pk_keyID;
  }

}
