/*
 * Stores one automation rule as a row of the ifttt table. The if part is chosen by if_type (time
 * window, weather, location or offline) and the then part by then_type (run a scene or drive a
 * device key). Fields for every condition type sit side by side, and only those for the chosen
 * type carry meaning. The weekly repeat is a string of '0' and '1' characters.
 * isRepeatByDayOfWeek, isRepeat and getIf_time_repeat_detail all read it through
 * getIf_time_repeat. Every string getter except getIf_sensor_id replaces null with a default and
 * stores it.
 */
package com.garteno.GreenSmartDamao.db.table;

import android.util.Base64;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * IFTTT：条件表
 */
@Table(name = "ifttt")
public class IftttItem implements Serializable {

	//必备字段
	public static final int TYPE_IF_DEFAULT = 0; 	//条件未设置，不执行
	//(类型 1=在某个时间段 2=根据天气 3=根据位置 )
	public static final int TYPE_IF_TIME = 1; //在某个时间段
	public static final int TYPE_IF_WEATHER = 2; //根据天气
	public static final int TYPE_IF_LOCATION = 3; //根据位置
	/**
	 * Offline rules have no fields of their own in this class.
	 */
	public static final int TYPE_IF_OFFLINE = 4; //根据离线记录
	
	//... 条件参数
	
	//IF 1. 在某个时间段
	//通用参数
	String if_name; 		//条件名称
	/**
	 * Position i stands for day i as getIf_time_repeat_detail names it, from Sunday at 0 to
	 * Saturday at 6. For example, "1000001" means Sunday and Saturday.
	 */
	String if_time_repeat; 	//是否重复 1001001 (日-六)
	
	//独有参数
	public static final int STATUS_OPEN = 1; //状态 1=开启 0=关闭 开启才进行监听
	public static final int STATUS_CLOSE = 0; //状态 1=开启 0=关闭 开启才进行监听
	/**
	 * Starts at 0, which equals STATUS_CLOSE, until it is set.
	 */
	int status;	
	
	String execute_time; //下次执行时间
	
	String if_time_start; 	//起始执行时间
	
	
	//IF 2.根据天气
	//独有参数
	String if_weather_temp_cond; 	//温度 比较条件
	int if_weather_temp_value; 	//温度 大小
	String if_weather_pm25_cond; 	//PM2.5 比较条件
	int if_weather_pm25_value; 	//PM2.5 大小
	String if_weather_weather; //实况天气
	String if_weather_city; 	//该天气所属城市
	String if_weather_monitor_time; //天气监测时间
	String cur_location_name;
	
	
	
	//IF 3.根据位置
	//独有参数
	public static final int TYPE_LOCATION_IN = 1; //进入
	public static final int TYPE_LOCATION_OUT = 2; //离开
	int if_location_in_out; 		//进入还是离开 进入 or 离开 1=进入 2=离开
	double if_location_longitude; 	//经度
	double if_location_latitude;	//纬度
	int if_location_range; 			//半径范围
	String if_location_name; 		//位置名称
	
	String if_wifi_name; 		//手机WiFi名称
	String if_sensor_id;		//传感器 ID
	
	
	
	
	//IF 4.离线触发  (特殊条件)
	
	
	
	//其他参数
	
	int id; 					//主键
	/**
	 * -1 marks a rule whose type is not yet chosen, which is distinct from TYPE_IF_DEFAULT (0).
	 */
	int if_type = -1; 			//条件类型 1=在某个时间段 2=根据天气 3=根据位置 4=离线触发
	
	String host_time_address;	//系统时间主机地址
	
	//THEN
	public static final int TYPE_THEN_SCENE = 1; //触发后执行场景
	public static final int TYPE_THEN_DEVICE = 2; //触发后执行设备
	/**
	 * -1 likewise marks a rule with no action type chosen.
	 */
	int then_type = -1;//(类型 1=执行场景 2=执行设备)

	// IF1 触发场景
	String then_name;			//触发结果名
	int then_scene_id;			//触发后执行场景ID
	
	// IF2 触发设备
	int then_device_id;			//触发后执行设备ID
	int then_device_key;		//触发后执行设备key
	
	
	
	//获取设备监听地址
	public byte[] getHost_time_address_byte() {
		// Decodes the stored address and reverses the byte[] setter. It reads the field directly,
		// so it skips the "" default that the String getter supplies.
		return Base64.decode(this.host_time_address, Base64.DEFAULT);
	}
	
	
	//设置设备监听地址
	public void setHost_time_address(byte[] address) {
		// Base64.DEFAULT output contains line breaks and a trailing newline, and
		// getHost_time_address returns it in that form.
		this.host_time_address = Base64.encodeToString(address, Base64.DEFAULT);
	}


	public int getId() {
		return id;
	}

	public int getIf_type() {
		return if_type;
	}
	



	public String getIf_time_start() {
		if (if_time_start == null) {
			if_time_start = "";
		}
		return if_time_start;
	}
	
	public String getHost_time_address() {
		if (host_time_address == null) {
			host_time_address = "";
		}
		return host_time_address;
	}

	public void setHost_time_address(String host_time_address) {
		this.host_time_address = host_time_address;
	}

	public String getExecute_time() {
		if (execute_time == null) {
			execute_time = "";
		}
		return execute_time;
	}

	public void setExecute_time(String execute_time) {
		this.execute_time = execute_time;
	}

	public void setIf_time_start(String if_time_start) {
		this.if_time_start = if_time_start;
	}

	//判断这一天是否重复
	public boolean isRepeatByDayOfWeek(int i){
		// Days outside 0..6 never count as repeats. A repeat string shorter than i+1 characters
		// makes charAt throw StringIndexOutOfBoundsException.
		if (i<0 || i>6) {
			return false;
		}
		// Reads through the getter, so an unset field becomes "0000000" and every day gives false.
		if (getIf_time_repeat().charAt(i) == '1') {
			return true;
		}
		return false;
	}
	
	//是否重复
	public boolean isRepeat(){
		// Returns true as soon as any character is '1', so the default "0000000" gives false.
		for (int i = 0; i < getIf_time_repeat().length(); i++) {
			if (getIf_time_repeat().charAt(i) == '1') {
				return true;
			}
		}
		return false;
	}
	
	//获取 repeat detail
	public String getIf_time_repeat_detail(){
		// Builds the weekday labels in string order and puts "/" before every label after the
		// first.
		String ret="";
		boolean add=false;
		for (int i = 0; i < getIf_time_repeat().length(); i++) {
			if (getIf_time_repeat().charAt(i) == '1') {
				if (add) {
					ret+="/";
				}else{
					add=true;
				}
				switch (i) {
				case 0:
					ret+="日";
					break;
				case 1:
					ret+="一";
					break;
				case 2:
					ret+="二";
					break;
				case 3:
					ret+="三";
					break;
				case 4:
					ret+="四";
					break;
				case 5:
					ret+="五";
					break;
				case 6:
					ret+="六";
					break;

				default:
					break;
				}
			}
		}
		// The week prefix is added even when no day is set: "1000001" yields "周日/六" and "0000000"
		// yields only "周".
		ret="周"+ret;
		
		return ret;
	}
	
	public String getIf_time_repeat() {
		if (if_time_repeat == null) {
			// An unset repeat becomes seven zeros, meaning no repeat, and is stored so later reads
			// return the same string.
			if_time_repeat = "0000000";
		}
		return if_time_repeat;
	}

	public void setIf_time_repeat(String if_time_repeat) {
		this.if_time_repeat = if_time_repeat;
	}

	public String getIf_name() {
		if (if_name == null) {
			if_name = "";
		}
		return if_name;
	}

	public void setIf_name(String if_name) {
		this.if_name = if_name;
	}

	public int getThen_type() {
		return then_type;
	}

	public String getThen_name() {
		if (then_name == null) {
			then_name = "";
		}
		return then_name;
	}

	public int getThen_scene_id() {
		return then_scene_id;
	}

	public int getThen_device_id() {
		return then_device_id;
	}

	public int getThen_device_key() {
		return then_device_key;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIf_type(int if_type) {
		this.if_type = if_type;
	}

	public void setThen_type(int then_type) {
		this.then_type = then_type;
	}

	public void setThen_name(String then_name) {
		this.then_name = then_name;
	}

	public void setThen_scene_id(int then_scene_id) {
		this.then_scene_id = then_scene_id;
	}

	public void setThen_device_id(int then_device_id) {
		this.then_device_id = then_device_id;
	}

	public void setThen_device_key(int then_device_key) {
		this.then_device_key = then_device_key;
	}

	public String getIf_wifi_name() {
		if (if_wifi_name == null) {
			if_wifi_name = "";
		}
		return if_wifi_name;
	}

	/**
	 * Returns null when the field is unset, unlike the other string getters.
	 */
	public String getIf_sensor_id() {
		return if_sensor_id;
	}

	public void setIf_wifi_name(String if_wifi_name) {
		// Unlike most setters here, this one stores a null WiFi name as "".
		if (if_wifi_name == null) {
			if_wifi_name = "";
		}
		this.if_wifi_name = if_wifi_name;
	}

	public void setIf_sensor_id(String if_sensor_id) {
		this.if_sensor_id = if_sensor_id;
	}

	public String getIf_weather_temp_cond() {
		if (if_weather_temp_cond == null) {
			if_weather_temp_cond = "";
		}
		return if_weather_temp_cond;
	}

	public int getIf_weather_temp_value() {
		return if_weather_temp_value;
	}

	public String getIf_weather_pm25_cond() {
		if (if_weather_pm25_cond == null) {
			if_weather_pm25_cond = "";
		}
		return if_weather_pm25_cond;
	}

	public int getIf_weather_pm25_value() {
		return if_weather_pm25_value;
	}

	public String getIf_weather_weather() {
		if (if_weather_weather == null) {
			if_weather_weather = "";
		}
		return if_weather_weather;
	}

	public String getIf_weather_city() {
		if (if_weather_city == null || if_weather_city.equals("")) {
			if_weather_city = "";
		}
		return if_weather_city;
	}

	public void setIf_weather_temp_cond(String if_weather_temp_cond) {
		this.if_weather_temp_cond = if_weather_temp_cond;
	}

	public void setIf_weather_temp_value(int if_weather_temp_value) {
		this.if_weather_temp_value = if_weather_temp_value;
	}

	public void setIf_weather_pm25_cond(String if_weather_pm25_cond) {
		this.if_weather_pm25_cond = if_weather_pm25_cond;
	}

	public void setIf_weather_pm25_value(int if_weather_pm25_value) {
		this.if_weather_pm25_value = if_weather_pm25_value;
	}

	public void setIf_weather_weather(String if_weather_weather) {
		this.if_weather_weather = if_weather_weather;
	}

	public void setIf_weather_city(String if_weather_city) {
		this.if_weather_city = if_weather_city;
	}

	public void setCur_location_name(String cur_location_name) {
		this.cur_location_name = cur_location_name;
	}
	
	public String getCur_location_name() {
		if (cur_location_name == null || cur_location_name.equals("")) {
			cur_location_name = "";
		}
		return cur_location_name;
	}
	
	public double getIf_location_longitude() {
		return if_location_longitude;
	}

	public int getIf_location_in_out() {
		return if_location_in_out;
	}

	public double getIf_location_latitude() {
		return if_location_latitude;
	}

	public int getIf_location_range() {
		return if_location_range;
	}

	public String getIf_location_name() {
		if (if_location_name == null || if_location_name.equals("")) {
			if_location_name = "";
		}
		return if_location_name;
	}

	public String getIf_weather_monitor_time() {
		if (if_weather_monitor_time == null || if_weather_monitor_time.equals("")) {
			if_weather_monitor_time = "";
		}
		return if_weather_monitor_time;
	}


	public void setIf_location_longitude(double if_location_longitude) {
		this.if_location_longitude = if_location_longitude;
	}

	public void setIf_location_in_out(int if_location_in_out) {
		this.if_location_in_out = if_location_in_out;
	}

	public void setIf_location_latitude(double if_location_latitude) {
		this.if_location_latitude = if_location_latitude;
	}

	public void setIf_location_range(int if_location_range) {
		this.if_location_range = if_location_range;
	}

	public void setIf_location_name(String if_location_name) {
		this.if_location_name = if_location_name;
	}

	public void setIf_weather_monitor_time(String if_weather_monitor_time) {
		this.if_weather_monitor_time = if_weather_monitor_time;
	}
	
	public byte[] getIf_sensor_id_byte() {
		// Expects if_sensor_id to hold Base64 text, such as the text the byte[] setter writes.
		return Base64.decode(if_sensor_id, Base64.DEFAULT);
	}
	
	public void setIf_sensor_id(byte[] ifSensorId) {
		// Stores Base64.DEFAULT text with its newline included, and getIf_sensor_id returns that
		// text as it is.
		this.if_sensor_id = Base64.encodeToString(ifSensorId, Base64.DEFAULT);
	}

	public int getStatus() {
		return status;
	}



	public void setStatus(int status) {
		this.status = status;
	}

}
