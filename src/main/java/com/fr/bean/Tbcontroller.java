/*
 * Middle level of the tree that starts at Tbcentral: one device with its ids, signal type, display
 * image and a list of Tbkey. The eight-argument constructor sets every String field but not key,
 * which stays null until setKey is called. Every field except the list is a public String, and the
 * getters and setters add no checks.
 */
package com.fr.bean;

import java.util.List;

/**
 * 设备
 */
public class Tbcontroller {
  public String id; // 编号
  public String name;
  public String signaltype; // 信号类型
   /**
    * Held by reference, so adding to the list returned by getKey changes this controller's keys.
    */
   public List<Tbkey>key;
  public String displayimg;
  public String centalID;
  public String controllerSoureID;
	public String controllerModelID;
	public String machineID;
	
  public Tbcontroller() {
  }

  /**
   * Parameters follow the field order with key left out. All eight are Strings, so a swapped pair
   * still compiles.
   */
  public Tbcontroller(String id, String name, String signaltype,
			String displayimg, String centalID, String controllerSoureID,
			String controllerModelID, String machineID) {
		super();
		this.id = id;
		this.name = name;
		this.signaltype = signaltype;
		this.displayimg = displayimg;
		this.centalID = centalID;
		this.controllerSoureID = controllerSoureID;
		this.controllerModelID = controllerModelID;
		this.machineID = machineID;
	}

public String getCentalID() {
	return centalID;
}

public String getControllerModelID() {
	return controllerModelID;
}

public String getControllerSoureID() {
	return controllerSoureID;
}

public String getDisplayimg() {
	return displayimg;
}

public String getId() {
	return id;
}

public List<Tbkey> getKey() {
	return key;
}

public String getMachineID() {
	return machineID;
}

public String getName() {
	return name;
}

public String getSignaltype() {
	return signaltype;
}

public void setCentalID(String centalID) {
	this.centalID = centalID;
}

public void setControllerModelID(String controllerModelID) {
	this.controllerModelID = controllerModelID;
}

public void setControllerSoureID(String controllerSoureID) {
	this.controllerSoureID = controllerSoureID;
}

public void setDisplayimg(String displayimg) {
	this.displayimg = displayimg;
}

public void setId(String id) {
	this.id = id;
}

public void setKey(List<Tbkey> key) {
	this.key = key;
}

public void setMachineID(String machineID) {
	this.machineID = machineID;
}

public void setName(String name) {
	this.name = name;
}

public void setSignaltype(String signaltype) {
	this.signaltype = signaltype;
}

}
