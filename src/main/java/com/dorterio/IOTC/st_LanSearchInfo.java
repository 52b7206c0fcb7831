/*
 * Element type returned by IOTC_Lan_Search: a UID, an IP address and a port, set once by the
 * constructor and only read afterwards.
 */
package com.dorterio.IOTC;

public class st_LanSearchInfo 
{
	private String UID = null;
	private String IP = null;
	private int port = 0;

	public st_LanSearchInfo(String uid, String ip,int port) 
	{
		this.IP = ip;
		this.port = port;
		this.UID = uid;
	}

	public String getIP() 
	{
		return this.IP;
	}
	
	public int getPort() 
	{
		return this.port;
	}

	public String getUID() 
	{
		return this.UID;
	}
}
