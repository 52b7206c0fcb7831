package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * RF one-way lamp with two gangs (panel 1003, No ending "2C"): the three-gang screen with its two
 * gangs' buttons and keys.
 */
public class OneWayLampTwoActivity extends OneWayLampThreeActivity {

	public OneWayLampTwoActivity() {
		layout = R.layout.activity_one_way_lamp_two;
		IDS = new int[] {R.id.tv_on_1, R.id.tv_off_1, R.id.tv_on_2, R.id.tv_off_2, R.id.tv_on, R.id.tv_off};
		KEYS = new int[] {0, 1, 4, 5, 6, 7};
	}
}
