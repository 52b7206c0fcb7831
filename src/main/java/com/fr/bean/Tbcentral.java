/*
 * Top of a nested tree: one central-control unit holding a list of Tbcontroller, each of which
 * holds Tbkey entries. The six-argument constructor fills only the scalar fields, so conntroller
 * stays null until setConntroller is called. Code that walks the tree must set it or check it for
 * null first. The list is stored and returned by reference.
 */
package com.fr.bean;

import java.util.List;

/**
 * 集控
 */
public class Tbcentral {
  public String id;
  public String userid; // 用户ID
  public String centralID;
  public String name;
  public String mac;
  public String displayImg;
  /**
   * The field is spelled conntroller, and its getter and setter use the same spelling.
   */
  public List<Tbcontroller> conntroller;
  public Tbcentral() {
  }
  public Tbcentral(String id, String userid, String centralID, String name,
			String mac, String displayImg) {
		super();
		this.id = id;
		this.userid = userid;
		this.centralID = centralID;
		this.name = name;
		this.mac = mac;
		this.displayImg = displayImg;
	}
public String getCentralID() {
	return centralID;
}
public List<Tbcontroller> getConntroller() {
	return conntroller;
}
public String getDisplayImg() {
	return displayImg;
}
public String getId() {
	return id;
}
public String getMac() {
	return mac;
}
public String getName() {
	return name;
}
public String getUserid() {
	return userid;
}
public void setCentralID(String centralID) {
	this.centralID = centralID;
}
public void setConntroller(List<Tbcontroller> conntroller) {
	this.conntroller = conntroller;
}
public void setDisplayImg(String displayImg) {
	this.displayImg = displayImg;
}
public void setId(String id) {
	this.id = id;
}
public void setMac(String mac) {
	this.mac = mac;
}
public void setName(String name) {
	this.name = name;
}
public void setUserid(String userid) {
	this.userid = userid;
}
}
