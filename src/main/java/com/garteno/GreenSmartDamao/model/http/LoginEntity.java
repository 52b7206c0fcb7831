/*
 * Holds the user fields of the login reply: ids, name and avatar URL. Name, avatar and user id can
 * be replaced later through setters, while loginid is only read.
 */
package com.garteno.GreenSmartDamao.model.http;

/**
 * 登录返回的用户信息 (fields of the login_if.do reply).
 */
public class LoginEntity {

	private String userid;
	private String loginid;
	private String name;
	// avatar URL
	private String url;

	public String getLoginid() {
		return loginid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUserid() {
		return userid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
