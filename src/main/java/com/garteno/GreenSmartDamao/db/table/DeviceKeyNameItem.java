/*
 * Row of the device_key_name table for one key of a multi-way device: its channel number, display
 * name, favourite flag, picture and open/closed status, plus the owning device's id and number.
 * Fields have plain accessors, but no_device and pic can only be set here, not read back.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 设备按键名称实体类: one channel (key) of a multi-way device
 */
@Table(name = "device_key_name")
public class DeviceKeyNameItem {

	int id;
	int device_id;
	// channel 1..6
	int key;
	String name;
	int favourite;
	// number of the device the key belongs to
	String no_device;
	int pic;
	// 1 open, 2 closed
	int status;

	public int getDevice_id() {
		return device_id;
	}

	public int getFavourite() {
		return favourite;
	}

	public int getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNo_device(String no_device) {
		this.no_device = no_device;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
