package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 语音关键字实体类: a spoken name bound to one device key
 */
@Table(name = "voice")
public class VoiceItem {

	int id;
	int device_id;
	int key;
	String name;
	// "1", "2" or "3", cycled in the voice list's edit mode
	String other;
	int panel_id;
	// device number
	String no;
	// UID of the device's host, null for none
	String uid;

	public int getDevice_id() {
		return device_id;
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

	public String getOther() {
		return other;
	}

	public int getPanel_id() {
		return panel_id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPanel_id(int panel_id) {
		this.panel_id = panel_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
