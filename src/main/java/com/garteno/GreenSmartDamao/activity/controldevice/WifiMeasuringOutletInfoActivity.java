/*
 * Shows live readings for one metering outlet. It looks the device up by the "no" extra, registers
 * on the event bus, and then asks the host for readings. A matching event with id 192 is split on
 * colons into the five text views.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;

public class WifiMeasuringOutletInfoActivity extends BaseFragmentActivity {

	private TextView tv_electricQuantity;//当前电量
	private TextView tv_electricity;//当前电流
	private TextView tv_powerDissipation;//当前功率
	private TextView tv_voltage;//当前电压
	private TextView tv_totalTransmissionEnergy;//总累计电量

	private String no ;
	DeviceEntity deviceEntity;
	private void setText() {
   	}

	@Override
	public void changeLang() { 
	} 
	
	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registering before the request at the end of onCreate puts the handler in place before
		// any reply; onDestroy undoes it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_wifi_measuring_outlet_info);
		initTitlebar(getString(R.string.EQManage), true, false, R.drawable.fanhui, -1, null, null);

		DeviceList deviceList=new DeviceList(2);
		no = getIntent().getStringExtra("no");
		// The event handler compares against this exact instance by reference.
		deviceEntity=deviceList.findEntityByNo(no);
		tv_electricQuantity = (TextView) findViewById(R.id.tv_electricQuantity);
		tv_electricity = (TextView) findViewById(R.id.tv_electricity);
		tv_powerDissipation = (TextView) findViewById(R.id.tv_powerDissipation);
		tv_voltage = (TextView) findViewById(R.id.tv_voltage);
		tv_totalTransmissionEnergy= (TextView) findViewById(R.id.tv_totalTransmissionEnergy);
		// Points the host's shared mUID at this device before requesting readings.
		APP.app.dorterioHost.mUID = no;
		APP.app.dorterioHost.sendelectric();//读取当前功率、电流等信息
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventEntity event) {
		if (event.getEventId() == 192) {
			String data = (String) event.getObj();
			DeviceEntity entity = (DeviceEntity) event.getObj2();
			if (deviceEntity == entity){//判断是否同一台设备，
				// Fields are read as power [0], voltage [1], current [2] and energy [3]. Fewer
				// than four fields, or a non-numeric field 3, throws.
				String[] powerDissipation = data.split(":");

				/**
				 * 当前电量，需要算出来，电量的单位为度
				 */
				float dianliang=Long.parseLong(powerDissipation[3])/3.6E06F;//当前电量
				tv_electricQuantity.setText(String.valueOf(dianliang));
				tv_electricity.setText(String.valueOf(powerDissipation[2]));
				tv_powerDissipation.setText(String.valueOf(powerDissipation[0]));
				tv_voltage.setText(String.valueOf(powerDissipation[1]));
				// This is the same value as the current-energy view: field 3 divided by 3.6E6, so
				// 7200000 shows as 2.0.
				tv_totalTransmissionEnergy.setText(String.valueOf(Long.parseLong(powerDissipation[3])/3.6E06F));
			}
		}
	}


	@Override
	protected void rightClick() {
	}
}
