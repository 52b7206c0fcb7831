/*
 * Control screen for the device named by the curtains string, with three buttons that each send a
 * fixed numeric command: left sends 1, center 2 and right 3. Each press goes to WifiIFClick when
 * the inherited field ttt equals 6, and to panelOnClick otherwise, with the same code either way.
 * getDeviceEntity describes the device by that name and panel id 11. The title bar's left action
 * closes the screen and its right action opens the inherited menu.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 百叶窗
 * 
 *
 */
public class CurtainActivity extends DeviceBaseActivity implements View.OnClickListener{
	private Button button_center, button_left, button_right;
	/**
	 * Must run after setContentView, since the lookups search the inflated layout; a missing ID
	 * would leave a field null and fail at setOnClickListener.
	 */
	private void initView() {
		button_center = (Button) findViewById(R.id.button_center);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		button_center.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.curtains));
		deviceEntity.getDeviceItem().setPanel_id(11);
		return deviceEntity;
	}

	@Override
	protected void leftClick() {
		finish();
	}
	@Override
	public void onClick(View v) {
		// Only the sender changes between the two branches; the codes 1 to 3 are the same in both.
		if (ttt==6) {
			switch (v.getId()) {
				case R.id.button_left://打开窗帘
					WifiIFClick(1);
					break;
				case R.id.button_center://停止窗帘
					WifiIFClick(2);
					break;
				case R.id.button_right://关闭窗帘
					WifiIFClick(3);
					break;
				default:
					break;
			}
		}else{
			switch (v.getId()) {
				case R.id.button_left://打开窗帘
					panelOnClick(1);
					break;
				case R.id.button_center://停止窗帘
					panelOnClick(2);
					break;
				case R.id.button_right://关闭窗帘
					panelOnClick(3);
					break;
				default:
					break;
			}
		}

		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain);
		initView();
		initTitleBar();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}
}
