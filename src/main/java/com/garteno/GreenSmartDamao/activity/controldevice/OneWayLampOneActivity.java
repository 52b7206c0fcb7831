package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * RF one-way lamp with one gang (panel 1003, No ending "1C"): the three-gang screen with its one
 * gang's buttons and keys.
 */
public class OneWayLampOneActivity extends OneWayLampThreeActivity {

	public OneWayLampOneActivity() {
		layout = R.layout.activity_one_way_lamp_one;
		IDS = new int[] {R.id.tv_on, R.id.tv_off};
		KEYS = new int[] {2, 3};
	}
}
