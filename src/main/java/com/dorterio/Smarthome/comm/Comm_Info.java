/*
 * Builds and parses a fixed 1332-byte command record. The constructor copies each field's bytes
 * into buf at a fixed offset: cmd 0, type 1, st 2, sId 3, subID 4, sensorId 24, keyBuffer 28, name
 * 108, the 10-byte timer 122 and keyValue 132. getComm_Info reads the same offsets out of a
 * received array and passes the strings back through that constructor, so a parsed record also
 * carries a rebuilt buf.
 */
package com.dorterio.Smarthome.comm;

import java.io.UnsupportedEncodingException;

public class Comm_Info 
{
	public static final int SIZE =1200;
	/**
	 * 132 is where keyValue begins, the sum of the header slots 1+1+1+1+20+4+80+14+10.
	 */
	public static final int BUFFERSIZE=SIZE+132;
	
	private byte[] buf = new byte[BUFFERSIZE];
	
	public  String cmd;		//1B
	public  String type;  	//1B
	public  String st;  	//1B
	public  String sId;  	//1B
	public  String subID;	//20B
	public  String sensorId;//4B	
    public  String keyBuffer;//80B
	public  String name;	//14B
	public  NewTimer_Info timer;	//10B
	public  String keyValue;	//1200B
 
	
	public Comm_Info(String cmd,String type,String st,String sId,String subID,String sensorId,String keyBuffer,String name,NewTimer_Info timer,String keyValue)
	{
		this.cmd 	= cmd;
		this.type	= type;
		this.st		= st;
		this.sId	= sId;
		this.subID  = subID;
		this.sensorId 	= sensorId;
		this.keyBuffer 	= keyBuffer;
		this.name 	= name;
		this.timer 	= timer;
		this.keyValue 	= keyValue;
		
		byte[] tmp = null;
		// Each value must fit its slot: a longer one spills into the following slots until a later
		// copy overwrites it, and one reaching past byte 1331 throws IndexOutOfBoundsException;
		// cmd, subID and name use the platform default charset.
		tmp 	= cmd.getBytes();
		System.arraycopy(tmp, 0, buf,0, tmp.length);
		try {
			// ISO-8859-1 is a charset every Java platform must support, so these catch blocks do
			// not run and each char becomes one byte.
			tmp 	= type.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf, 1, tmp.length);
        try {
			tmp 	= st.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf, 2, tmp.length);
		try {
			tmp 	= sId.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf, 3, tmp.length);
        tmp 	= subID.getBytes();
		System.arraycopy(tmp, 0, buf, 4, tmp.length);
		try {
			tmp 	= sensorId.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf,24, tmp.length);
		try {
			tmp 	= keyBuffer.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf,28, tmp.length);
		tmp 	= name.getBytes();
		System.arraycopy(tmp, 0, buf, 108, tmp.length);
		tmp 	= timer.getbuf();
		System.arraycopy(tmp, 0, buf, 122, tmp.length);
		try {
			tmp 	= keyValue.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();	}
		System.arraycopy(tmp, 0, buf, 132, tmp.length);
   
	}	
	
	//将byte[]以Comm_Info形式表示
	public static Comm_Info getComm_Info(byte[] recv)
	{
		// recv needs at least 1332 bytes. cmd, subID and name stop at the first zero byte through
		// Translate.toStr; the other text fields keep all their bytes, zeros included, so keyValue
		// is always 1200 chars.
		String m_cmd,m_type,m_st,m_sId,m_subID,m_sensorId,m_keyBuffer,m_name,m_keyValue;
		m_cmd =m_type=m_st=m_sId="";
		m_subID=m_sensorId=m_keyBuffer=m_name=m_keyValue="";
		
		byte[] tmp= new byte[1];
		
		System.arraycopy(recv, 0, tmp, 0, 1);
		// A zero byte gives an empty cmd, which the constructor copies as nothing, leaving buf[0]
		// at 0.
		m_cmd=Translate.toStr(tmp,1);
        
		System.arraycopy(recv, 1, tmp, 0, 1);
		try {m_type=new String(tmp,0,1,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		System.arraycopy(recv, 2, tmp, 0, 1);
		try {m_st=new String(tmp,0,1,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		System.arraycopy(recv, 3, tmp, 0, 1);
		try {m_sId=new String(tmp,0,1,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		tmp=new byte[20];
		System.arraycopy(recv, 4, tmp, 0, 20);
		m_subID=Translate.toStr(tmp,20);

		tmp=new byte[4];
		System.arraycopy(recv, 24, tmp, 0, 4);
		try {m_sensorId=new String(tmp,0,4,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		 
		tmp=new byte[80];
		System.arraycopy(recv, 28, tmp, 0, 80);
		try {m_keyBuffer=new String(tmp,0,80,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		tmp=new byte[14];
		System.arraycopy(recv,108, tmp, 0, 14);
		m_name=Translate.toStr(tmp,14);

		tmp=new byte[10];
		System.arraycopy(recv, 122, tmp, 0, 10);
		NewTimer_Info timer = NewTimer_Info.getNewTimer_Info(tmp);

		tmp = new byte[SIZE];
		System.arraycopy(recv, 132, tmp, 0, SIZE);
		try {m_keyValue=new String(tmp,0,SIZE,"ISO-8859-1");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		return new Comm_Info(m_cmd,m_type,m_st,m_sId,m_subID,m_sensorId,m_keyBuffer,m_name,timer,m_keyValue);
	}
	
	public byte[] getbuf()	{return buf;}
}
