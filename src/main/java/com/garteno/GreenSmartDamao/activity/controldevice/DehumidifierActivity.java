/*
 * Four-button control screen that maps each press to a fixed code: stop sends 0, timer 1, mode 2
 * and setting 3. The inherited field ttt picks the sender: 6 routes the code to WifiIFClick, any
 * other value to panelOnClick. getDeviceEntity reports the dehumidifier name string with panel id
 * 10, and the title bar's left action closes the screen while its right action opens the inherited
 * menu.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 除湿器
 * 
 *
 */
public class DehumidifierActivity extends DeviceBaseActivity implements View.OnClickListener{
	private Button button_stop, button_dingshi, button_mode, button_setting;
	/**
	 * Called after setContentView in onCreate, so findViewById can find the buttons in
	 * activity_dehumidifier.
	 */
	private void initView() {
		button_stop = (Button) findViewById(R.id.button_stop);
		button_dingshi = (Button) findViewById(R.id.button_dingshi);
		button_mode = (Button) findViewById(R.id.button_mode);
		button_setting = (Button) findViewById(R.id.button_setting);
		button_stop.setOnClickListener(this);
		button_dingshi.setOnClickListener(this);
		button_mode.setOnClickListener(this);
		button_setting.setOnClickListener(this);
		
		// The mode and setting labels are set here from string resources, replacing any text the
		// layout gives them.
		button_mode.setText(getString(R.string.Mode));
		button_setting.setText(getString(R.string.Set));
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.dehumidifier));
		deviceEntity.getDeviceItem().setPanel_id(10);
		return deviceEntity;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// ttt is read on every click, so a change to it between presses takes effect on the next
		// press.
		if (ttt==6) {
			switch (v.getId()) {
			case R.id.button_stop://停止关闭
				WifiIFClick(0);
				break;
			case R.id.button_dingshi://定时
				WifiIFClick(1);
				break;
			case R.id.button_mode://模式
				WifiIFClick(2);
				break;
			case R.id.button_setting://设定
				WifiIFClick(3);
				break;
			default:
				break;
			}
		}else{
			switch (v.getId()) {
				case R.id.button_stop://停止关闭
					panelOnClick(0);
					break;
				case R.id.button_dingshi://定时
					panelOnClick(1);
					break;
				case R.id.button_mode://模式
					panelOnClick(2);
					break;
				case R.id.button_setting://设定
					panelOnClick(3);
					break;
				default:
					break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dehumidifier);
		initView();
		initTitleBar();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}
}
