/*
 * Copies the bytes of an unfinished frame at construction and keeps the full length that frame
 * needs; getlist returns that copy itself.
 */
package com.dorterio.IOTC;

import java.util.ArrayList;

class pro 
{
	private int count;
	private ArrayList<Byte> list=new ArrayList<Byte>();

	  public  pro(ArrayList<Byte> data,int count) 
	  {
		        list.addAll(data);
		        this.count = count;
	  }
	 
      public int  getCount()
      {
           return count;
      }
      
      public ArrayList<Byte> getlist()
      {
           return list;
      }
 
}
