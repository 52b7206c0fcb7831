/*
 * Row of the host table: an id, the host's uid and its display name, which is kept in ssid; each
 * field has a getter and a setter.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 主机实体类; ssid holds the host's display name
 */
@Table(name = "host")
public class HostItem {

	int id;
	String uid;
	String ssid;

	public int getId() {
		return id;
	}

	public String getSsid() {
		return ssid;
	}

	public String getUid() {
		return uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
