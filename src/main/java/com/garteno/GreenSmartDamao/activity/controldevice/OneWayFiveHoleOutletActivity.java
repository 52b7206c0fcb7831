package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * RF one-way five-hole outlet (panel 1003, No ending "1D"): the three-gang lamp's screen and keys
 * in its own layout.
 */
public class OneWayFiveHoleOutletActivity extends OneWayLampThreeActivity {

	public OneWayFiveHoleOutletActivity() {
		layout = R.layout.activity_one_way_five_hole_outlet;
	}
}
