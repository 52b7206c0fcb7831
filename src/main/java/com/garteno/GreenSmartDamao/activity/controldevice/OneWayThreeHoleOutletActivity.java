package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * RF one-way three-hole outlet (panel 1003, No ending "1A"): the three-gang lamp's screen with its
 * on and off buttons and keys.
 */
public class OneWayThreeHoleOutletActivity extends OneWayLampThreeActivity {

	public OneWayThreeHoleOutletActivity() {
		layout = R.layout.activity_one_way_three_hole_outlet;
		IDS = new int[] {R.id.tv_on, R.id.tv_off};
		KEYS = new int[] {0, 1};
	}
}
