/*
 * Carries the central's fields together with the user link. Every field is public, so callers may
 * fill it directly or through the setters, and both routes end in the same state.
 */
package com.fr.bean;

/**
 * 用户添加集控: the central's fields plus the user link.
 */
public class Senduser {

	public String pk_centralID;
	public String nvr_name;
	public String vr_mac;
	public String vr_displayImg_path;
	/**
	 * fk_user_id and pk_user_centralID stay null until set, because no constructor fills any
	 * field.
	 */
	public String fk_user_id;
	public String pk_user_centralID;

	public void setPk_centralID(String pk_centralID) {
		this.pk_centralID = pk_centralID;
	}

	public void setNvr_name(String nvr_name) {
		this.nvr_name = nvr_name;
	}

	public void setVr_mac(String vr_mac) {
		this.vr_mac = vr_mac;
	}

	public void setVr_displayImg_path(String vr_displayImg_path) {
		this.vr_displayImg_path = vr_displayImg_path;
	}

	public void setFk_user_id(String fk_user_id) {
		this.fk_user_id = fk_user_id;
	}

	public void setPk_user_centralID(String pk_user_centralID) {
		this.pk_user_centralID = pk_user_centralID;
	}

}
