package com.fr.bean;

/**
 * Binds the app to a central (IR) for the cloud server.
 */
public class SendInfrared {

	public String id;
	public String loginid;
	public String code;
	public String tips;

	public SendInfrared(String id, String loginid, String code, String tips) {
		this.id = id;
		this.loginid = loginid;
		this.code = code;
		this.tips = tips;
	}

}
