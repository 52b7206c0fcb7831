package com.dorterio.Smarthome.comm;

/**
 * A host on the LAN: its UID, state ("1" found by the last search, "0" not), IP and TCP port.
 */
public class NearUid
{
	String uid;
	String state;
	String port;
	String ip;

	public NearUid()
	{
	}

	public NearUid(String uid, String state, String port, String ip)
	{
		this.uid = uid;
		this.state = state;
		this.port = port;
		this.ip = ip;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
