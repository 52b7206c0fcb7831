/*
 * Stores one command for a device as a row of the device_cmd table. The binary command is kept as
 * Base64 text, and key marks it as a power command (POWER_KEY) or any other command (OTHER_KEY).
 */
package com.garteno.GreenSmartDamao.db.table;

import android.util.Base64;

import com.android.pc.ioc.db.annotation.Table;

@Table(name = "device_cmd")
public class DeviceCommandItem {
	public static final int POWER_KEY = 1;
	public static final int OTHER_KEY = 0;

	int id;

	// 对应哪个设备
	int device_id;
	// 离线二进制指令
	String cmd;
	// 1=开关指令，0=其他指令
	int key;

	public String getCmd() {
		return cmd;
	}

	/**
	 * Reverses setCmdByte, so bytes written there come back unchanged.
	 */
	public byte[] getCmdByte() {
		return Base64.decode(cmd, Base64.DEFAULT);
	}

	public int getDevice_id() {
		return device_id;
	}

	public int getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCmdByte(byte[] cmd) {
		// Base64.DEFAULT wraps lines and ends the text with a newline, so getCmd returns that form
		// and not bare Base64.
		this.cmd = Base64.encodeToString(cmd, Base64.DEFAULT);
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(int key) {
		this.key = key;
	}

}
