/*
 * Static helpers that convert numbers to and from little-endian byte arrays, format IPv4
 * addresses, and cut zero-terminated strings from fixed-width byte fields. The byte-array helpers
 * put the least significant byte first, while both IP formatters print the most significant byte
 * first.
 */
package com.dorterio.Smarthome.comm;

public class Translate
{
    public static long bytesToLong(byte[] b)  
    {  
        long s = 0;  
        for (int i = 0; i < b.length && i<8; i++) 
        {  
            // Only the first 8 bytes count, and & 0xff stops sign extension, so {0xFF} gives 255,
            // not -1.
            s += ((long) (b[i] & 0xff)) << (8 * (i));  
        }   
        return s;  
    } 
    public static String intToIP(int ipAddress) 
    {  
        StringBuffer sb = new StringBuffer("");  
        sb.append(String.valueOf((int) (ipAddress >>> 24)));   // 直接右移24位  
        sb.append(".");                                         // 将高8位置0，然后右移16位  
        sb.append(String.valueOf((int) ((ipAddress & 0x00FFFFFF) >>> 16)));  
        sb.append(".");                                         // 将高16位置0，然后右移8位  
        sb.append(String.valueOf((int) ((ipAddress & 0x0000FFFF) >>> 8)));  
        sb.append(".");                                         // 将高24位置0                                  
        sb.append(String.valueOf((int) (ipAddress & 0x000000FF)));  
        return sb.toString();  
    }   
    /**
     * Only the low 32 bits count: 0x1C0A80001L also prints 192.168.0.1.
     */
    public static String long2ip(long ip) 
    {  
        int[] parts = new int[4];  
        parts[0] = (int) ((ip >> 24) & 0xff);  
        parts[1] = (int) ((ip >> 16) & 0xff);  
        parts[2] = (int) ((ip >> 8) & 0xff);  
        parts[3] = (int) (ip & 0xff);  
        Integer.valueOf(0);
        return Integer.toString(parts[0]) + "." + Integer.toString(parts[1]) + "." + Integer.toString(parts[2]) + "."
                + Integer.toString(parts[3]);  
    }   
    public static byte[] longToBytes(long s) 
    {  
        byte[] b = new byte[8];  
        for (int i = 0; i < b.length; i++) 
        {  
            b[i] = (byte) (s >> (8 * (i)));  
        }   
        return b;  
    }  
    static public short bytesToShort(byte[] data) 
    {
 		// {0x34, 0x12} gives 0x1234; results from 0x8000 up wrap to negative shorts.
 		int ret=(data[0]&0xff)|((data[1]&0xff)<<8);
		return (short) ret;  
    } 
	static public byte[] tolh(int n) 
	{
	    byte[] b = new byte[4];
        // 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, which vtolh reads back.
        b[0] = (byte)(n & 0xff);
	    b[1] = (byte)(n >> 8 & 0xff);
	    b[2] = (byte)(n >> 16 & 0xff);
	    b[3] = (byte)(n >> 24 & 0xff);
		return b;
	} 
	static public int vtolh(byte[] data) 
    {  
        int s = 0;  
        for (int i = 0; i < data.length && i<4; i++) 
        {  
            s += (data[i] & 0xff) << (8 * i);  
        }   
        return s;  
    } 
	// string up to the first zero byte, at most n bytes
	static public String toStr(byte[] buff,int n) 
	{
		int i=0;
		while(i<buff.length &&i<n&& buff[i]!=0)				i++;
		byte[] t_byte = new byte[i];
		System.arraycopy(buff, 0, t_byte, 0, i);
		
		// Decoded with the platform default charset; with no zero byte, the first n bytes, capped
		// at buff.length, are kept.
		return new String(t_byte);
	}
	static public byte[] shortToBytes(short value)
	{
		int t0 = value&0xff;
		int t1 = (value>>8)&0xff;
		return new byte[]{(byte)t0,(byte)t1};
	}
}
