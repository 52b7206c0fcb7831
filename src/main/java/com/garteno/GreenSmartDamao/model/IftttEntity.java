/*
 * Represents one automation rule held in an IftttItem and decides whether its condition holds.
 * judgeTime, judgeLocation and judgeWeather return false for a rule whose status is 0.
 * judgeLocation, judgeWeather and judgeWifi pass when their own condition is unset. exe runs the
 * linked scene when the rule fires and stamps the execution time, which judgeTime reads so a rule
 * fires at most once per calendar day. For timer rules, hostSocketConn starts a callback chain:
 * connect, add the target command on the host, keep its 4-byte address in timeCmdAddr, commit the
 * time, then save the host's time address. Saving, updating and deleting go through IftttDataUtils
 * and send an IFTTT status event.
 */
package com.garteno.GreenSmartDamao.model;

import android.annotation.SuppressLint;
import android.location.Location;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.db.dataUtils.IftttDataUtils;
import com.garteno.GreenSmartDamao.db.table.IftttItem;
import com.garteno.GreenSmartDamao.hardware.HostSocketApis;
import com.garteno.GreenSmartDamao.wifi.WifiAdmin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IftttEntity {


	private IftttItem iftttItem ;
	/**
	 * 用来保存时间控制所用的主机地址
	 * byte[4]
	 */
	byte[] timeCodeAddr;
	/**
	 * 用来保存在主机里控制所用的指令地址
	 * byte[4]
	 */
	byte[] timeCmdAddr = new byte[80];

	/**
	 * Created lazily by getWifiAdmin and reused afterwards.
	 */
	private WifiAdmin mWifiAdmin;// WIFI控制对象

	/**
	 * 用来执行向主机IFTTT类型是定时器
	 * 执行命令时保存Socket连接对象与主机交互
	 *
	 */
	HostSocketApis hostSocketApi;

	/**
	 * 根据ID获取IFTTT项
	 * @return
	 */
	public static IftttEntity getIftttEntity(int id){
		// The lookup by rule id is handed to IftttDataUtils.
		return IftttDataUtils.getInstance().getIftttEntityForID(id);
	}


	public IftttEntity(){
		// Gives a new entity an empty rule rather than null, so the getters used by the judge
		// methods have an item to read.
		iftttItem = new IftttItem();
	}

	public IftttEntity(IftttItem iftttItem){
		this.iftttItem = iftttItem;
	}




	private WifiAdmin getWifiAdmin(){
		if(mWifiAdmin == null){
			// Built once per entity from the application context APP.app.
			mWifiAdmin = new WifiAdmin(APP.app);
		}
		return mWifiAdmin;
	}



	/**
	 * 提交时间
	 * 提交到主机上后更新本地的值
	 */

	void commitTime(){

		// Needs hostSocketApi already set by hostSocketConn. It sends the rule name, the command
		// address in timeCmdAddr, the start time and the repeat string. When the host answers, it
		// stores the returned time address and persists it through update.
		hostSocketApi.timeCommitToHost(new HostSocketApis.HostSocketSensorOrTimeCommitCallBack() {

			@Override
			public void callBack(byte[] timeStatAddr) {
				IftttEntity.this.getIftttItem().setHost_time_address(timeStatAddr);
				IftttEntity.this.update();


			}
		}, getIftttItem().getIf_name(), timeCmdAddr, getIftttItem().getIf_time_start(), getIftttItem().getIf_time_repeat());
	}


	public void delete(){
		IftttDataUtils.getInstance().deleteIftttEntity(this);
		EventEntity.sendIftttStatUpdatedEvent();
	}
	//条件匹配后执行相应设备操作	
	public void exe(){
		// The device id is tested before the scene id, so a rule with both set never runs its
		// scene. The execution time below is stamped in every case, even when no target is found.
		if(getIftttItem().getThen_device_id() > 0){
			DeviceEntity de = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
			if(de != null){
			}
		}else if(getIftttItem().getThen_scene_id() > 0){
			SceneEntity se = SceneEntity.getSceneEntityById(getIftttItem().getThen_scene_id());
			if(se != null ){
				se.exe(false);
			}
		}
		updateExeTime();
	}



	public IftttItem getIftttItem() {
		return iftttItem;
	}



	private DeviceEntity thenDeviceEntity;
	public DeviceEntity getThenDevice(){
		// The first non-null lookup is cached. A null result is retried on the next call, and a
		// cached entity is kept even if the target id changes later.
		if(thenDeviceEntity == null){
			thenDeviceEntity = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
		}
		return thenDeviceEntity;
	}


	private SceneEntity thenSceneEntity;
	public SceneEntity getThenScene(){
		if(thenSceneEntity == null ){
			thenSceneEntity = SceneEntity.getSceneEntityById(getIftttItem().getThen_scene_id());
		}
		return thenSceneEntity;
	}

	/**
	 * 连接主机IP方法
	 * 有连接动作后需要执行addCommand
	 * IP地址从字符串中带过来的
	 */

	public void hostSocketConn(String IP){
		// Each call replaces hostSocketApi with a new connection to IP. timeAddCommandToHost runs
		// only after the connect callback fires.
		hostSocketApi = new HostSocketApis(IP);
		hostSocketApi.connect(new HostSocketApis.HostSocketConnectCallBack() {

			@Override
			public void callBack() {

				timeAddCommandToHost();
			}
		});
	}


	/**
	 * 判断位置：1 离开范围触发，2 进入范围触发
	 */
	public boolean judgeLocation(double lBD,double lBG){
		if(getIftttItem().getStatus() == 0)
			return false;
		// A latitude below 0.01 counts as no location set, so the check passes without measuring
		// distance.
		if(getIftttItem().getIf_location_latitude() < 0.01)
			return true;
		float [] distance = new float [2];
		// distanceBetween takes latitude before longitude, so lBG is used as latitude and lBD as
		// longitude. results[0] receives the distance in metres and the second slot the initial
		// bearing.
		Location.distanceBetween(getIftttItem().getIf_location_latitude(), getIftttItem().getIf_location_longitude(), lBG, lBD, distance);

		// distance[0] is the distance in metres. Type 1 fires when farther than the range, type 2
		// when nearer, and any other type never fires. With range 500 and distance 620, type 1
		// fires.
		switch(getIftttItem().getIf_location_in_out()){
		case 1 :
			if (getIftttItem().getIf_location_range() < (int)distance[0])
				return true;
			break;

		case 2 :
			if (getIftttItem().getIf_location_range() > (int)distance[0])
				return true;
			break;
		}

		return false;
	}

	/**
	 * 判断时间type = 1 时间触发，不需要home地址
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean judgeTime(Calendar calendar){

		if(getIftttItem().getStatus() == 0)
			return false;


		// This pattern must match the one updateExeTime writes, or the last-run time cannot be
		// parsed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date();
		Calendar nowCalendar = Calendar.getInstance();

		calendar.setFirstDayOfWeek(Calendar.SUNDAY);


		//取出上次执行时间
		try {
			nowCalendar.setTime(sdf.parse(getIftttItem().getExecute_time()));

		} catch (ParseException e1) {
			// When the stored time cannot be parsed, the last run is taken as one day before now,
			// so the same-day check below does not block.
			nowCalendar.add(Calendar.DATE, -1);
		}
		//需要执行时候的时分
		int hour = Integer.parseInt(getIftttItem().getIf_time_start().split(":")[0]);
		// The start time is read as "HH:mm", so "07:30" gives hour 7 and minute 30.
		int min = Integer.parseInt(getIftttItem().getIf_time_start().split(":")[1]);


		//如果当天开启过，直接返回false
		if(nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)){
			// A last-run date equal to the checked date means the rule already fired that day.
			if(nowCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)){
				if(nowCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE)){
					return false;
				}
			}
		}
		if (getIftttItem().isRepeat() ){
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so the index passed is 0 for Sunday through
			// 6 for Saturday.
			if (getIftttItem().isRepeatByDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) -1)){
				// Matches once the time is at or after the start. With start 07:30, both 07:45 and
				// 08:05 match and 07:10 does not. The non-repeating branch uses the same test
				// without the weekday.
				if(calendar.get(Calendar.HOUR_OF_DAY) - hour >= 0){
					if(calendar.get(Calendar.HOUR_OF_DAY) > hour || calendar.get(Calendar.MINUTE) - min >= 0){
						return true;


					}


				}
			}
		}else{

			if(calendar.get(Calendar.HOUR_OF_DAY) - hour >= 0){
				if(calendar.get(Calendar.HOUR_OF_DAY) > hour || calendar.get(Calendar.MINUTE) - min >= 0){
					return true;
				}
			}
		}

		return false;
	}
	/**
	 * 判断天气
	 * 不需要定位
	 * @param weather
	 * @param pm25
	 * @param temperature
	 */
	public boolean judgeWeather(String weather, int pm25, int temperature){
		if(getIftttItem().getStatus() == 0)
			return false;
		// An empty city means no weather condition, so the rule passes.
		if(getIftttItem().getIf_weather_city().length() < 1)
			return true;
		//先判断天气
		if(!getIftttItem().getIf_weather_weather().equals(weather)){

			return false;
		}


		// A condition string of one character or less means no PM2.5 test.
		if(getIftttItem().getIf_weather_pm25_cond().length() > 1){
			if(getIftttItem().getIf_weather_pm25_cond().equals("大于")){
				// For 大于 the check passes only when pm25 exceeds the stored value: with value 75,
				// pm25 80 passes and 75 fails. Each failing comparison here also stamps and
				// persists the execution time.
				if(getIftttItem().getIf_weather_pm25_value() - pm25 >= 0){
					updateExeTime();
					return false;
				}
			}else if(getIftttItem().getIf_weather_pm25_cond().equals("小于")){
				if(getIftttItem().getIf_weather_pm25_value() - pm25 <= 0){
					updateExeTime();
					return false;
				}
			}else if(getIftttItem().getIf_weather_pm25_cond().equals("等于")){
				if(getIftttItem().getIf_weather_pm25_value() - pm25 != 0){
					updateExeTime();
					return false;
				}
			}
		}
		// Temperature uses the same three comparisons as PM2.5, with the same execution-time stamp
		// on failure.
		if(getIftttItem().getIf_weather_temp_cond().length() > 1){
			if(getIftttItem().getIf_weather_temp_cond().equals("大于")){
				if(getIftttItem().getIf_weather_temp_value() - temperature >= 0){
					updateExeTime();
					return false;
				}

			}else if(getIftttItem().getIf_weather_temp_cond().equals("小于")){
				if(getIftttItem().getIf_weather_temp_value() - temperature <= 0){
					updateExeTime();
					return false;
				}
			}else if(getIftttItem().getIf_weather_temp_cond().equals("等于")){
				if(getIftttItem().getIf_weather_temp_value() - temperature != 0){
					updateExeTime();
					return false;
				}
			}
		}

		return true;
	}
	/**
	 * 判断WIFI
	 * @return
	 */
	public boolean judgeWifi(){

		// An empty Wi-Fi name means no Wi-Fi condition. This method does not check status.
		if(getIftttItem().getIf_wifi_name().length() == 0){
			return true;
		}else{
			getWifiAdmin();
			String conWifi = "";
			// The connected SSID is compared only when checkState returns 3; any other state
			// fails.
			if(mWifiAdmin.checkState() == 3){

				String str = "";

				if (!mWifiAdmin.getConnectWifi().isEmpty())
				{
					// Surrounding quotes are stripped, so "\"abc\"" becomes abc before comparing
					// with the rule's name.
					str = mWifiAdmin.getConnectWifi().replace("\"","");//去除ssid上的双引号
					if (str == null) {
						return false;
					}
				}
				conWifi = str;
				if(getIftttItem().getIf_wifi_name().equals(conWifi)){
					return true;
				}

			}
		}
		return false;
	}


	public void saveNew(){
		IftttDataUtils.getInstance().saveIftttEntity(this);
		EventEntity.sendIftttStatUpdatedEvent();
	}

	/**
	 * 保存定时器时间给主机
	 */
	public void saveTimeToHost(){

	}

	public void scanHost(){
	}


	public void setIf(IftttEntity tamp) {
		//if 部分
		getIftttItem().setIf_type(tamp.getIftttItem().getIf_type());
		// The fields are blanked and then overwritten from tamp, so afterwards each condition
		// field set here mirrors tamp. Range and in/out side are copied without blanking.
		getIftttItem().setIf_name(tamp.getIftttItem().getIf_name());
		//时间
		getIftttItem().setIf_time_start("");
		getIftttItem().setIf_time_repeat("");
		//天气
		getIftttItem().setIf_weather_city("");
		getIftttItem().setIf_weather_weather("");
		getIftttItem().setIf_weather_pm25_cond("");
		getIftttItem().setIf_weather_pm25_value(0);
		getIftttItem().setIf_weather_temp_cond("");
		getIftttItem().setIf_weather_temp_value(0);
		getIftttItem().setIf_weather_monitor_time("");
		//定位
		getIftttItem().setIf_location_longitude(0 );
		getIftttItem().setIf_location_latitude(0);
		getIftttItem().setIf_location_name("");
		//时间赋值
		getIftttItem().setIf_time_start(tamp.getIftttItem().getIf_time_start());
		getIftttItem().setIf_time_repeat(tamp.getIftttItem().getIf_time_repeat());
		//wifi 和传感器赋值
		getIftttItem().setIf_sensor_id(tamp.getIftttItem().getIf_sensor_id());
		getIftttItem().setIf_wifi_name(tamp.getIftttItem().getIf_wifi_name());
		//天气赋值
		getIftttItem().setIf_weather_city(tamp.getIftttItem().getIf_weather_city());
		getIftttItem().setIf_weather_weather(tamp.getIftttItem().getIf_weather_weather());
		getIftttItem().setIf_weather_pm25_cond(tamp.getIftttItem().getIf_weather_pm25_cond());
		getIftttItem().setIf_weather_pm25_value(tamp.getIftttItem().getIf_weather_pm25_value());
		getIftttItem().setIf_weather_temp_cond(tamp.getIftttItem().getIf_weather_temp_cond());
		getIftttItem().setIf_weather_temp_value(tamp.getIftttItem().getIf_weather_temp_value());
		getIftttItem().setIf_weather_monitor_time(tamp.getIftttItem().getIf_weather_monitor_time());
		//定位赋值
		getIftttItem().setIf_location_longitude(tamp.getIftttItem().getIf_location_longitude() );
		getIftttItem().setIf_location_latitude(tamp.getIftttItem().getIf_location_latitude());
		getIftttItem().setIf_location_name(tamp.getIftttItem().getIf_location_name());
		getIftttItem().setIf_location_range(tamp.getIftttItem().getIf_location_range());
		getIftttItem().setIf_location_in_out(tamp.getIftttItem().getIf_location_in_out());
	}


	public void setIftttItem(IftttItem iftttItem) {
		this.iftttItem = iftttItem;
	}

	/**
	 * 设置满足条件后的执行动作
	 * 类型 1 场景，2 设备
	 * @param tamp
	 */
	public void setThen( IftttEntity tamp ) {
		//then 部分
		getIftttItem().setThen_type(tamp.getIftttItem().getThen_type());
		// All three target fields are zeroed first so a type change leaves no stale id. Type 1
		// keeps only the scene id, type 2 keeps the device id and key, and any other type leaves
		// all three at 0.
		getIftttItem().setThen_name(tamp.getIftttItem().getThen_name());
		getIftttItem().setThen_scene_id(0);
		getIftttItem().setThen_device_id(0);
		getIftttItem().setThen_device_key(0);
		switch(tamp.getIftttItem().getThen_type()){
		case 1:
			getIftttItem().setThen_scene_id(tamp.getIftttItem().getThen_scene_id());
			break;
		case 2:
			getIftttItem().setThen_device_id(tamp.getIftttItem().getThen_device_id());
			getIftttItem().setThen_device_key(tamp.getIftttItem().getThen_device_key());
			break;
		default:
			break;
		}
	}

	public void timeAddCommandToHost(){

		/**
		 * 首先查找是否host端存在这条命令
		 * 然后把相关地址和Host的网络地址通过消息封装   		
		 */

		/**
		 * 首先遍历4所有节点
		 * 然后转出所有设备
		 * 取出CmdByte
		 */
		DeviceCommandList dacl = new DeviceCommandList(4);

		// Nothing is sent when the list built by DeviceCommandList(4) is empty or no socket has
		// been opened.
		if(dacl.getList().size() < 1 || hostSocketApi == null ){

		}else{
			DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
			if(deviceEntity == null)
				return;
			DeviceCommandEntity deviceCommandEntity = null;
			for(DeviceCommandEntity ent:deviceEntity.getCommandList().getList()){
				// The command is chosen by matching its key to then_device_key; if none matches,
				// the method ends.
				if(ent.getDeviceCommandItem().getKey() == getIftttItem().getThen_device_key()){
					deviceCommandEntity = ent;
					break;
				}

			}
			if(deviceCommandEntity == null){
				return;
			}else
				if(deviceEntity.getDeviceItem().getPanel_id() <=  1000 ){
					hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {

						@Override
						public void callBack(final byte[] cmdAddr) {
							// Only the first four bytes of the returned address are kept.
							// commitTime then continues the chain on the same socket.
							timeCmdAddr[0] = cmdAddr[0];
							timeCmdAddr[1] = cmdAddr[1];
							timeCmdAddr[2] = cmdAddr[2];
							timeCmdAddr[3] = cmdAddr[3];
							commitTime();
						}
					}, deviceCommandEntity.getDeviceCommandItem().getCmdByte());
				}else
					if(deviceEntity.getDeviceItem().getPanel_id() == 1001 ){
						//建立远程开关指令
						boolean is_on = false;
						if(getIftttItem().getThen_device_key() == 1)
							is_on = true;
						hostSocketApi.timeAddCustomCmdForSwitch(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {

							@Override
							public void callBack(final byte[] cmdAddr) {
								timeCmdAddr[0] = cmdAddr[0];
								timeCmdAddr[1] = cmdAddr[1];
								timeCmdAddr[2] = cmdAddr[2];
								timeCmdAddr[3] = cmdAddr[3];
								commitTime();
							}
						}, deviceEntity.getDeviceItem().getNo(),is_on);
					}else if(deviceEntity.getDeviceItem().getPanel_id() == 1001 ){

					}else
						return;
		}	

	}

	public void update(){
		IftttDataUtils.getInstance().updateIftttEntity(this);
		EventEntity.sendIftttStatUpdatedEvent();
	}

	public void updateExeTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the same pattern judgeTime parses. update persists the item and sends the status
		// event.
		getIftttItem().setExecute_time(sdf.format(new Date()));
		update();
	}
}
