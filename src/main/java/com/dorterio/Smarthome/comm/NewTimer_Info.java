/*
 * Packs and parses the 10-byte timer slot of a command record: byte 0 isRepeat, byte 1 minute,
 * byte 2 hour and bytes 3..9 whichDay, each encoded as ISO-8859-1 so one char takes one byte. The
 * constructor fills buf from the strings, and getNewTimer_Info decodes 10 received bytes into
 * strings and passes them to that constructor.
 */
package com.dorterio.Smarthome.comm;

import java.io.UnsupportedEncodingException;

public class NewTimer_Info 
{
	 private byte[] buf = new byte[10];
	 public	String isRepeat;//1B
	 public String minute;//1B
	 public String hour;	//1B
	 public String whichDay;//7B

	public NewTimer_Info( String isRepeat,String minute,String hour,String whichDay)
	{
		this.isRepeat = isRepeat;
		this.minute = minute;
		this.hour = hour;
		this.whichDay = whichDay;
 
		byte[] tmp = null;
		try {
 			tmp = isRepeat.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
 			// A value longer than its slot spills into the next one until the next copy overwrites
 			// it; a whichDay of more than 7 chars throws, since buf ends at index 9.
 			System.arraycopy(tmp, 0, buf,
					       0, tmp.length);
 		try {
 			tmp = minute.getBytes("ISO-8859-1");
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 		System.arraycopy(tmp, 0, buf,
 			       1, tmp.length);
		try {
			tmp = hour.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.arraycopy(tmp, 0, buf,
			       2, tmp.length);
		try {
			tmp = whichDay.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        System.arraycopy(tmp, 0, buf,
				       3, tmp.length);
 
	}

	

	public  static NewTimer_Info getNewTimer_Info(byte[] recv) {
		String m_isRepeat, m_minute, m_hour, m_whichDay;
		m_isRepeat = m_minute = m_hour = m_whichDay = "";
		// recv needs at least 10 bytes; ISO-8859-1 turns each byte into the char with the same
		// unsigned value, e.g. 0xFF into U+00FF.
		byte[] tmp = new byte[1];
		System.arraycopy(recv, 0, tmp, 0, 1);
		try {
			m_isRepeat = new String(tmp, 0, 1, "ISO-8859-1");
 		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.arraycopy(recv, 1, tmp, 0, 1);
		try {
 			m_minute = new String(tmp, 0, 1, "ISO-8859-1");
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
 		System.arraycopy(recv, 2, tmp, 0, 1);
 		try {
 			m_hour = new String(tmp, 0, 1, "ISO-8859-1");
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}
        tmp = new byte[7];
        System.arraycopy(recv, 3, tmp, 0, 7);
 		try {
 			m_whichDay = new String(tmp, 0, 7, "ISO-8859-1");
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		}

		return new NewTimer_Info(m_isRepeat, m_minute, m_hour, m_whichDay);
	}

	 

	public byte[] getbuf()
	{
		return this.buf;
	} 
  
}
