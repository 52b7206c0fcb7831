package com.garteno.GreenSmartDamao.view.custompanle;

import android.util.Base64;

/**
 * One button of a custom IR panel: its id, name and learned command (Base64 text, "" until learned).
 */
public class CustomPanelButtonBean {
	private long id;
	private String name;
	private String cmd = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public byte[] getCmdByte() {
		return Base64.decode(cmd, Base64.DEFAULT);
	}

	public void setCmdByte(byte[] cmd) {
		this.cmd = Base64.encodeToString(cmd, Base64.DEFAULT);
	}
}
