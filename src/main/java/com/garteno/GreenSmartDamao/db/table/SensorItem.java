/*
 * Records one open or close action of a sensor device in the "sensor" table, with the date and
 * time kept as strings. The only constructor takes the device id, date, time and action and routes
 * each through its setter, leaving id at 0.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 传感器操作记录实体类
 */
@Table(name="sensor")
public class SensorItem {
	//CONST
	public static final int ACTION_CLOSE=0;
	/**
	 * These are the values used for action. setAction stores any int without checking it against
	 * them.
	 */
	public static final int ACTION_OPEN=1;
	
	//Attributes
	int id;
	int device_id;
	String date;
	String time;
	int action;
	
	
	/**
	 * 传感器日志信息构造方法
	 * @param deviceID 
	 * @param date String
	 * @param time String
	 * @param action CLOSE or OPEN
	 */
	public SensorItem(int deviceID,String date,String time,int action) {
		
		setDevice_id(deviceID);
		setDate(date);
		setTime(time);
		setAction(action);
	}
	public int getAction() {
		return action;
	}
	public String getDate() {
		return date;
	}
	public int getDevice_id() {
		return device_id;
	}
	public int getId() {
		return id;
	}
	public String getTime() {
		return time;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
	
	

}
