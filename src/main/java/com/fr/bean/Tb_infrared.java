/*
 * Carries one infrared-signal row: ids that link it to a key and a key type, the raw signal bytes,
 * three integer settings and a mark name. Every field is public and is also exposed through a
 * plain getter and setter, so both routes read and write the same storage. Nothing here checks,
 * converts or copies a value.
 */
package com.fr.bean;

/**
 * 红外信号
 */
public class Tb_infrared {
  public String pk_infrared_id; // 红外信号ID主键
  public String fk_key_id; // 所属键ID
  public int fk_keyType_id; // 键类型ID
  public int int_functionType; // 红外功能类型
  /**
   * The array is kept by reference, since the constructor, setter and getter neither copy nor
   * check it. A caller that edits the array afterwards changes what this object holds.
   */
  public byte[] vbn_infraredValue; // 红外值
  public int int_freq;
  public int int_quality;
  public int int_priority;
  public String vr_markName;

  /**
   * Leaves the String fields and the array null and every int at 0.
   */
  public Tb_infrared() {
  }

  /**
   * Parameters follow the field order, so fk_key_id is the second argument and a String, and
   * fk_keyType_id is the third and an int.
   */
  public Tb_infrared(String pk_infrared_id, String fk_key_id,
      int fk_keyType_id, int int_functionType, byte[] vbn_infraredValue,
      int int_freq, int int_quality, int int_priority, String vr_markName) {
    this.pk_infrared_id = pk_infrared_id;
    this.fk_key_id = fk_key_id;
    this.fk_keyType_id = fk_keyType_id;
    this.int_functionType = int_functionType;
    this.vbn_infraredValue = vbn_infraredValue;
    this.int_freq = int_freq;
    this.int_quality = int_quality;
    this.int_priority = int_priority;
    this.vr_markName = vr_markName;
  }

  public int getFk_keyType_id() {
    return this.fk_keyType_id;
  }

  public String getFk_key_id() {
    return this.fk_key_id;
  }

  public int getInt_freq() {
    return this.int_freq;
  }

  public int getInt_functionType() {
    return this.int_functionType;
  }

  public int getInt_priority() {
    return this.int_priority;
  }

  public int getInt_quality() {
    return this.int_quality;
  }

  public String getPk_infrared_id() {
    return this.pk_infrared_id;
  }

  public byte[] getVbn_infraredValue() {
    return this.vbn_infraredValue;
  }

  public String getVr_markName() {
    return this.vr_markName;
  }

  public void setFk_keyType_id(int fk_keyType_id) {
    this.fk_keyType_id = fk_keyType_id;
  }

  public void setFk_key_id(String fk_key_id) {
    this.fk_key_id = fk_key_id;
  }

  public void setInt_freq(int int_freq) {
    this.int_freq = int_freq;
  }

  public void setInt_functionType(int int_functionType) {
    this.int_functionType = int_functionType;
  }

  public void setInt_priority(int int_priority) {
    this.int_priority = int_priority;
  }

  public void setInt_quality(int int_quality) {
    this.int_quality = int_quality;
  }

  public void setPk_infrared_id(String pk_infrared_id) {
    this.pk_infrared_id = pk_infrared_id;
  }

  public void setVbn_infraredValue(byte[] vbn_infraredValue) {
    this.vbn_infraredValue = vbn_infraredValue;
  }

  public void setVr_markName(String vr_markName) {
    this.vr_markName = vr_markName;
  }

}
