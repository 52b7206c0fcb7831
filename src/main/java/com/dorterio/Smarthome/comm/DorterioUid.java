/*
 * Mutable record for one host. Its UID and state are set by the constructor, while signal, version
 * and temp stay null until their setters run. The fields are package-private, so code in the same
 * package can also change them directly.
 */
package com.dorterio.Smarthome.comm;

public class DorterioUid 
{
	String hostUid;
	String state;
	String signal;
	String version;
	String temp;
	  
	public DorterioUid(String hostUid, String state)
	{ 
		this.hostUid = hostUid; 
		this.state = state;
	}
	 
	public  String DorterioGetHostUid()
	{
		return this.hostUid;
	}
	public  String DorterioGetState()
	{
		return this.state;
	}
	public  void DorterioSetHostState(String state)
	{
		this.state=state; 
	}
	public void DorterioSetHostUid(String hostUid)
	{
		this.hostUid=hostUid;
	}

	public String getSignal() {
		return signal;
	}

	public String getTemp() {
		return temp;
	}

	public String getVersion() {
		return version;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
