package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * RF one-way lamp with three gangs (panel 1003, No ending "3C").
 * The device sends no state back, so a sent command only updates the stored status.
 */
public class OneWayLampThreeActivity extends DeviceBaseActivity implements View.OnClickListener {

	// the other one-way lamps and outlets set their own layout, buttons and keys
	int layout = R.layout.activity_one_way_lamp_three;
	/**
	 * Buttons and their RF keys as the add flow stores them; even positions switch on, odd ones off.
	 */
	int[] IDS = {R.id.tv_on_1, R.id.tv_off_1, R.id.tv_on_2, R.id.tv_off_2, R.id.tv_on_3, R.id.tv_off_3, R.id.tv_on, R.id.tv_off};
	int[] KEYS = {0, 1, 2, 3, 4, 5, 6, 7};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitleBar();
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@Override
	public void onClick(View view) {
		int i = 0;
		while (IDS[i] != view.getId()) {
			i++;
		}
		if (ttt == 6) {
			WifioneWayClick(KEYS[i]);
		} else if (type != TYPE_CTRL) {
			panelOnClick(KEYS[i]);
		} else {
			APP.app.vibrator();
			showLoading();
			oneWayClick(KEYS[i]);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
				}
			}, 3000);
			deviceEntity.getDeviceItem().setStatus(i % 2 == 0 ? 1 : 2);
			deviceEntity.update();
		}
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
