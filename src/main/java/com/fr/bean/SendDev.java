package com.fr.bean;

/**
 * A device command for the cloud server: device UID, login id and the command bytes.
 */
public class SendDev {

	public String uid;
	public String loginid;
	public int[] data;

	public SendDev(String uid, String loginid, int[] data) {
		this.uid = uid;
		this.loginid = loginid;
		this.data = data;
	}

}
