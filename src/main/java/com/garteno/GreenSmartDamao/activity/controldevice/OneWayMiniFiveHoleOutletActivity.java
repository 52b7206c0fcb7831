package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * RF one-way mini five-hole outlet (panel 1003, No ending "1B"), keyed like the three-hole outlet:
 * the three-gang lamp's screen with its on and off buttons and keys.
 */
public class OneWayMiniFiveHoleOutletActivity extends OneWayLampThreeActivity {

	public OneWayMiniFiveHoleOutletActivity() {
		layout = R.layout.activity_one_way_mini_five_hole_outlet;
		IDS = new int[] {R.id.tv_on, R.id.tv_off};
		KEYS = new int[] {0, 1};
	}
}
