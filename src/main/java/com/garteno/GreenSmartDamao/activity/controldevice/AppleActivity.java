/*
 * Maps the eight buttons of a remote screen to key indexes 0 to 7. Each press goes through
 * WifiIFClick when ttt is 6 or through panelOnClick otherwise. initView registers this activity on
 * every button, and onClick picks the index from the view id, using the same index for a button on
 * both paths.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

public class AppleActivity extends DeviceBaseActivity implements View.OnClickListener {

	private Button button_close, button_menu, button_stop, button_top,
			button_bottom, button_left, button_center, button_right;

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	private void initView() {
		// Every lookup must succeed before its listener is set, so the layout must define all
		// eight ids.
		button_close = (Button) findViewById(R.id.button_close);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_stop = (Button) findViewById(R.id.button_stop);
		button_top = (Button) findViewById(R.id.button_top);
		button_bottom = (Button) findViewById(R.id.button_bottom);
		button_left = (Button) findViewById(R.id.button_left);
		button_center = (Button) findViewById(R.id.button_center);
		button_right = (Button) findViewById(R.id.button_right);
		button_close.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_stop.setOnClickListener(this);
		button_top.setOnClickListener(this);
		button_bottom.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_center.setOnClickListener(this);
		button_right.setOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.apple_tv));
		deviceEntity.getDeviceItem().setPanel_id(4);
		return deviceEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apple_tv);
		initView();
		initTitleBar();
	}

	@Override
	public void onClick(View v) {
		if (ttt == 6) {
			switch (v.getId()) {
			case R.id.button_close:
				WifiIFClick(0);
				break;
			case R.id.button_top:
				WifiIFClick(1);
				break;
			case R.id.button_left:
				WifiIFClick(2);
				break;
			case R.id.button_center:
				WifiIFClick(3);
				break;
			case R.id.button_right:
				WifiIFClick(4);
				break;
			case R.id.button_bottom:
				WifiIFClick(5);
				break;
			case R.id.button_menu:
				WifiIFClick(6);
				break;
			case R.id.button_stop:
				WifiIFClick(7);
				break;
			default:
				break;
			}
		} else {
			// Unknown ids send nothing.
			switch (v.getId()) {
			case R.id.button_close:
				panelOnClick(0);
				break;
			case R.id.button_top:
				panelOnClick(1);
				break;
			case R.id.button_left:
				panelOnClick(2);
				break;
			case R.id.button_center:
				panelOnClick(3);
				break;
			case R.id.button_right:
				panelOnClick(4);
				break;
			case R.id.button_bottom:
				panelOnClick(5);
				break;
			case R.id.button_menu:
				panelOnClick(6);
				break;
			case R.id.button_stop:
				panelOnClick(7);
				break;

			default:
				break;
			}
		}

	}

}
