/*
 * Groups a timer entry's name, integer ID, long timer value, channel, switc, week and repeat
 * strings, and a String array. All are set through its only constructor.
 */
package com.fr.bean;

public class wifiTimerBean {
	public wifiTimerBean(String name, int iD, long timer, String channel,
			String switc, String week, String repeat, String[] sta) {
		super();
		this.name = name;
		ID = iD;
		this.timer = timer;
		this.channel = channel;
		this.switc = switc;
		this.week = week;
		this.repeat = repeat;
		this.sta = sta;
	}
	public String  name;
	public int ID;
	public long timer;
	public String channel;
	public String switc;
	public String week;
	public String repeat;
	public String[] sta;
	

}
