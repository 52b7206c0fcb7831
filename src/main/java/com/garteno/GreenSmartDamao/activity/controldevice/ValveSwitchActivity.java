/*
 * Shows a valve switch screen whose open/close button records panel code 0 through the inherited
 * panelOnClick, and supplies a device entity named from the value string with panel id 14.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

public class ValveSwitchActivity extends DeviceBaseActivity implements OnClickListener{

	Button button_open_close;
	Button button_image;
	private void initView() {
		button_open_close = (Button) findViewById(R.id.button_open_close);
		button_image = (Button) findViewById(R.id.button_image);
		button_open_close.setOnClickListener(this);
		button_image.setOnClickListener(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valve_switch1);
		initView();
		initTitleBar();
		}


	@Override
	protected void leftClick() {
		finish();
	}


	@Override
	protected void rightClick() {
		rightMenu();
		
	}


	/**
	 * Returns a new entity on every call rather than one kept by the activity.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.value));
		deviceEntity.getDeviceItem().setPanel_id(14);
		return deviceEntity;
	}


	@Override
	public void onClick(View v) {
		// Only button_open_close has a case; taps on button_image reach this listener but fall
		// through to default.
		switch (v.getId()) {
		case R.id.button_open_close:
			panelOnClick(0);
			break;
	
		default:
			break;
		}
		
	}
	
}
