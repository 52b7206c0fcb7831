/*
 * Shows a one-button control screen: onCreate inflates the layout, wires the stop button to this
 * activity, then sets up the title bar. A stop press sends key index 0, through WifiIFClick when
 * ttt is 6 and through panelOnClick otherwise.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

public class AimingActivity extends DeviceBaseActivity implements View.OnClickListener {

	private Button button_stop;

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	private void initView() {
		button_stop = (Button) findViewById(R.id.button_stop);
		button_stop.setOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(
				getString(R.string.change_light).toString());
		deviceEntity.getDeviceItem().setPanel_id(8);
		return deviceEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aiming);
		initView();
		initTitleBar();
	}

	@Override
	public void onClick(View v) {
		// Any id other than the stop button falls through both switches and sends nothing.
		if (ttt == 6) {
			switch (v.getId()) {
			case R.id.button_stop:
				WifiIFClick(0);
				break;
			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.button_stop:
				panelOnClick(0);
				break;
			default:
				break;
			}
		}

	}

}
