/*
 * Holds one command step of a scene in the "scene_cmd" table: the device and key to act on, the
 * state, colour text and time to use, the owning scene_id, a sort number, and a run status with
 * progress. Status is expected to lie between the four constants 1 and 4. getStatus resets any
 * stored value outside that range to the default before returning it.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 情景执行单元实体类
 */
@Table(name="scene_cmd")
public class SceneCommandItem {
	//CONST
	public static final int STATUS_DEFAULT=1;
	public static final int STATUS_READY=2;
	public static final int STATUS_RUNNING=3;
	public static final int STATUS_FINISH=4;
	
	//Attributes
	int id;
	int device_id;
	int device_state;
	String name;
	int device_key_id;
	int key;
	int scene_id;
	String rgb;
	int sort_num=999;//排序
	int time;
	int status=STATUS_DEFAULT;//(默认，就绪，执行，执行完成)	
	int progress=0;
	
	public int getDevice_id() {
		return device_id;
	}
	public int getDevice_key_id() {
		return device_key_id;
	}
	public int getDevice_state() {
		return device_state;
	}
	public int getId() {
		return id;
	}
	public int getKey() {
		return key;
	}
	public String getName() {
		return name;
	}
	public int getProgress() {
		return progress;
	}
	public String getRgb() {
		return rgb;
	}
	public int getScene_id() {
		return scene_id;
	}
	public int getSort_num() {
		return sort_num;
	}
	public int getStatus() {
		// The reset writes back to the field, so reading has a side effect: a stored 0 or 7
		// becomes STATUS_DEFAULT (1) and stays 1 afterwards.
		if (status<STATUS_DEFAULT||status>STATUS_FINISH) {
			status=STATUS_DEFAULT;
		}
			
		return status;
	}
	public int getTime() {
		return time;
	}
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}
	public void setDevice_key_id(int device_key_id) {
		this.device_key_id = device_key_id;
	}
	public void setDevice_state(int device_state) {
		this.device_state = device_state;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setRgb(String rgb) {
		this.rgb = rgb;
	}
	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(int time) {
		this.time = time;
	}
	public void setTime(String time) {
		// Falls back to 2 when the text is not a decimal int, for example "abc", "" or "2.5". Null
		// also lands here, because Integer.parseInt throws NumberFormatException for null.
		int timeInt=2;//default when not a number
		try {
			timeInt=Integer.parseInt(time);
		} catch (NumberFormatException e) {
		
		}
		
		this.time = timeInt;
	}
	
	
}
