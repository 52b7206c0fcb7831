/*
 * Row of the ipcamera table: a camera uid with its username and pwd. The id field has no accessor,
 * so only those three are read or set here.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * IP摄像机实体类
 */
@Table(name = "ipcamera")
public class IpCamItem {

	int id;
	String uid;
	String username;
	String pwd;

	public String getPwd() {
		return pwd;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
