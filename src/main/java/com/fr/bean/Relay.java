package com.fr.bean;

/**
 * A relay command: target id, login id and relay states.
 */
public class Relay {

	public String id;
	public String loginid;
	public int[] relay;

	public Relay(String id, String loginid, int[] relay) {
		this.id = id;
		this.loginid = loginid;
		this.relay = relay;
	}

}
