/*
 * One key of a controller, linking down to its infrared signals and a tb_key_expand record. Unlike
 * the other tree levels, the full constructor takes the child list and the expansion object
 * directly, so both can be set at creation instead of through setters. Every scalar value is a
 * String, including keytype and protocol, which Tb_key holds as ints. The accessors are plain and
 * add no checks.
 */
package com.fr.bean;

import java.util.List;

/**
 * 键
 */
public class Tbkey {

  public String keyID;
  public String controllerID; // 设备ID
  public String controllersrcID;
  public String name;
  public String keytype;
  public String displaytext;
  public String remarks;
  public String protocol;
  /**
   * Kept by reference, since the constructor and setter store the caller's list itself.
   */
  public List<Tbinfrared> infrared;
  /**
   * Holds the single tb_key_expand for this key. It is null after the no-argument constructor or
   * when null is passed.
   */
  public tb_key_expand tbkeyexpand;

  public Tbkey() {
  }

  /**
   * Eight Strings come before the list and the expansion object. The compiler therefore catches
   * misplaced child arguments but not swapped Strings.
   */
  public Tbkey(String keyID, String controllerID, String controllersrcID,
      String name, String keytype, String displaytext, String remarks,
      String protocol, List<Tbinfrared> infrared, tb_key_expand tbkeyexpand) {
    this.keyID = keyID;
    this.controllerID = controllerID;
    this.controllersrcID = controllersrcID;
    this.name = name;
    this.keytype = keytype;
    this.displaytext = displaytext;
    this.remarks = remarks;
    this.protocol = protocol;
    this.infrared = infrared;
    this.tbkeyexpand = tbkeyexpand;
  }

  public String getControllerID() {
    return this.controllerID;
  }

  public String getControllersrcID() {
    return this.controllersrcID;
  }

  public String getDisplaytext() {
    return this.displaytext;
  }

  public List<Tbinfrared> getInfrared() {
    return this.infrared;
  }

  public String getKeyID() {
    return this.keyID;
  }

  public String getKeytype() {
    return this.keytype;
  }

  public String getName() {
    return this.name;
  }

  public String getProtocol() {
    return this.protocol;
  }

  public String getRemarks() {
    return this.remarks;
  }

  public tb_key_expand getTbkeyexpand() {
    return tbkeyexpand;
  }

  public void setControllerID(String controllerID) {
    this.controllerID = controllerID;
  }

  public void setControllersrcID(String controllersrcID) {
    this.controllersrcID = controllersrcID;
  }

  public void setDisplaytext(String displaytext) {
    this.displaytext = displaytext;
  }

  public void setInfrared(List<Tbinfrared> infrared) {
    this.infrared = infrared;
  }

  public void setKeyID(String keyID) {
    this.keyID = keyID;
  }

  public void setKeytype(String keytype) {
    this.keytype = keytype;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public void setTbkeyexpand(tb_key_expand tbkeyexpand) {
    this.tbkeyexpand = tbkeyexpand;
  }
}
