/*
 * Declares the JNI entry points of the DorterioCloud native library and reassembles framed data
 * that Callback_OnDorterioRecvData receives in pieces. A frame's full length is the little-endian
 * 32-bit value in its bytes 2..5 plus 9. The callback joins any bytes held back in pros with the
 * new data. unpack1 then removes complete frames from the front, clearing
 * APP.app.dorterioHost.readflags for each. It returns null after a single exact frame, or else a
 * pro holding the unfinished tail and its needed length, which isendless marks for the next call.
 */
package com.dorterio.IOTC;

import android.util.Log;

import com.garteno.GreenSmartDamao.APP;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

public class IOTCAPIs {
	
	public static final int RDT_ER_NoERROR = 0;
	public static final int API_ER_ANDROID_NULL = -10000; // Null pointer on operation
	public static final int IOTC_ER_TIMEOUT = -13;

    public static int ms_verRDTApis = 0;
	
	public static native int IOTC_Initialize();
	public static native int IOTC_DeInitialize();
	public static native int IOTC_Connect();
	public static native int IOTC_Destroy(int connectionID);
	public static native int IOTC_Write(int connectionID, byte[] sendData, int size);
	public static native int IOTC_Read(int connectionID, byte[] recvData, int size, int timeout);
	public static native int IOTC_Pthread(int connectionID, int ms) ;
	public static native int IOTC_Status_Check(int connectionID, St_RDT_Status rdt_Status);
	public static native st_LanSearchInfo[] IOTC_Lan_Search(int[] count2,int timeout);
	
	public static pro pros;
	static byte[] info;
	static boolean isendless;
	static int n;
	static
	{
		try 
		{
			// If loading fails, the error is only printed, and each native method then throws
			// UnsatisfiedLinkError when it is called.
			System.loadLibrary("DorterioCloud");
		} 
		catch (UnsatisfiedLinkError localUnsatisfiedLinkError) 
		{
			System.out.println("loadLibrary(DorterioCloud)," + localUnsatisfiedLinkError.getMessage());
		}
		isendless = false;
		n = 0;
	}

	 
	   public  static void Callback_OnDorterioRecvData(byte[] data, int size) 
	  {
 		
 		
 		Date d2 = new Date();
		
		ArrayList<Byte> datalist = new ArrayList<Byte>();
		 
		int count=size;
		
		Log.i("*************** Listen Thread ********************", d2.toString());
		
		try {
		if(size>0){
			// a packet left over from the previous call is continued here
			if(isendless==true)
		     {
		        
		        datalist= pros.getlist();
		        // count is the number of bytes to parse, held plus new: 10 bytes held back and 20
		        // received gives 30.
		        count=count+datalist.size();
		     }
			 
			for(byte b:data)
			{
				datalist.add(b);
			} 
			if(isendless==true)	
			{
				isendless=false;

				// The held tail's needed length becomes the first frame's length; with 30 bytes
				// that need 30, unpack1 takes the exact-frame path and returns null.
				pros=unpack1(datalist,count,pros.getCount());

				
			}
			else
			{
			    // splicing needs 6 bytes, so a shorter chunk passes 0; unpack1 then keeps the
			    // whole chunk as a tail of length 0, and its header is read once later bytes join
			    // it.
			    int len=data.length<6?0:splicing(data) ;
				pros=unpack1(datalist,count,len);
				
			}
			
				
				datalist.clear();
				if(pros!=null)
				{
		            isendless=true;
				}
				else
				{
					System.out.println("发送成功aaa");
				}
			 
		
		}
	 
		}catch(Exception e)
		{
			    e.printStackTrace();
			 
		}		
		 
	}
	
	// packet length from header bytes 2..5, plus the 9 bytes of header/trailer
	private static int splicing(byte[] b) {
        // read() yields each byte as 0..255, and byte 2 is the least significant: bytes 0x10,0,0,0
        // give 16, and 16 + 9 = 25.
        byte[] a = { b[2], b[3], b[4], b[5] };
        ByteArrayInputStream input=new ByteArrayInputStream(a);
        int counter=0;
        for(int i=0;i<a.length;i++)
        {
        	int b1=input.read();
 
        	  if(i==0)
        	  {
        		  counter= counter+b1 ;
        	  }
        	  else
        	  counter= counter+(b1<<(8*i) );
 
         }
        counter=counter+9;
 
        return counter;
 
     }
	private static void unpack(ArrayList<Byte> datalist,int readbyte,int count) {
		int leng =count;
		int counter = count;
		// 读取到的buf的实际数量
		int temp = readbyte;
		while (true) {
		         byte[] cmds_1 = new byte[leng];

		         for (int r = 0; r < leng; r++)
		         {
		               cmds_1[r]=datalist.get(0);
		               datalist.remove(0);
		         }

		         APP.app.dorterioHost.readflags=0;
					 
		         if(counter==temp)
		    	 {
             		 return;
		    	 }
		         
		         byte[] cmds_3 = new byte[6];
		         if (datalist.size() < 6)
		         {
		               break;
		         }
		         else
		         {
		              for (int b = 0; b < cmds_3.length; b++) 
		              {
		        	 	    cmds_3[b]=datalist.get(b);
		              }
		       	    } 
		 
                    	leng = splicing(cmds_3);
		         counter = counter + leng;
		}

	}
	
	private static pro unpack1(ArrayList<Byte> datalist,int readbyte,int readflags)
	{
		// At 5000 bytes or more, even an exact frame goes through the loop, which then returns an
		// empty tail of length 0.
		int leng = readbyte, counter = readflags;
		// anything but one exact packet goes to the path that keeps the remainder

		if (leng < 5000 && counter == leng) 
		{

			if (counter == leng) 
			{
				byte[] abc = new byte[leng];
				for (int r = 0; r < leng; r++) 
				{
					abc[r] = datalist.get(0);
					datalist.remove(0);
				}

				APP.app.dorterioHost.readflags=0;
			}
			else
			{
               unpack(datalist,readbyte,readflags);
			}
			return null;
		}
		else 
		{
			// Example: 35 bytes with a first frame of 25; the loop removes 25, reads the next
			// header from the remaining 10, and if it asks for 30, returns a pro of those 10 bytes
			// with count 30.
			int p = 0;
			while (true) 
			{
				byte[] cmds = new byte[counter];
				if (p == 0 && counter > datalist.size())
				{
					p = 1;
				}
				if (p == 0)
				{
					for (int r = 0; r < counter; r++) 
					{
						cmds[r]=datalist.get(0);
						datalist.remove(0);
					}
					APP.app.dorterioHost.readflags=0;
				}

				// the rest is incomplete; keep it for the next call
				if (p != 0) 
				{
					pro pro = new pro(datalist, counter);
			        Log.e("lenlenlenlenlen ss==", "unpack12: " + datalist.size() + " ");
					return pro;
				}

				byte[] cmds_3 = new byte[6];
				if (datalist.size() < 6) {
					counter = 0;
					p = 1;
				} 
				else 
				{
					
					for (int b = 0; b < cmds_3.length; b++)
					{
						cmds_3[b]=datalist.get(b);
					}
                    counter = splicing(cmds_3);
				}
				// Equality also defers: a frame that exactly fills the rest is kept as a tail and
				// is removed on a later call.
				if (counter >= datalist.size())
				{
	                p = 1;
				}

			}

		}

	}

}
