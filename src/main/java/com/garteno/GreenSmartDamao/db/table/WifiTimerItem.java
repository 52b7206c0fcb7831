/*
 * Holds one WiFi timer: name, id, time and repeat text, state, switc, week, an int array sta, and
 * a long timer. It implements Serializable so instances can be written to and read from a
 * serialized stream. Unlike the other entity classes here, it carries no table annotation. The
 * eight-argument constructor fills every field except timer, which stays 0 until setTimer is
 * called.
 */
package com.garteno.GreenSmartDamao.db.table;

import java.io.Serializable;

/**
 * WiFi定时实体类
 */
public class WifiTimerItem implements Serializable{
	
	private String name;
	private int id;
	private String time;
	private String time_repeat;
	private int state;
	private int switc;
	private int week;
	/**
	 * The constructor, getSta and setSta all keep the array by reference. Changes made through a
	 * returned or passed-in array therefore show in this object.
	 */
	private int[] sta;
	private long timer;
	
	public WifiTimerItem() {
	}
	
	public WifiTimerItem(String name, int id, String time, String time_repeat,
			int state, int switc, int week, int[] sta) {
		super();
		this.name = name;
		this.id = id;
		this.time = time;
		this.time_repeat = time_repeat;
		this.state = state;
		this.switc = switc;
		this.week = week;
		this.sta = sta;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	public int[] getSta() {
		return sta;
	}
	public int getState() {	
		return state;
	}
	public int getSwitc() {
		return switc;
	}
	public String getTime() {
		return time;
	}
	public String getTime_repeat() {
		return time_repeat;
	}
	
	public long getTimer() {
		return timer;
	}

	public int getWeek() {
		return week;
	}
	
	public void setId(int id) {
		this.id = id;
	}


	public void setName(String name) {
		this.name = name;
	}
	
	
	public void setSta(int[] sta) {
		this.sta = sta;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setSwitc(int switc) {
		this.switc = switc;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTime_repeat(String time_repeat) {
		this.time_repeat = time_repeat;
	}
	public void setTimer(long timer) {
		this.timer = timer;
	}


	public void setWeek(int week) {
		this.week = week;
	}
	
	
	
}
