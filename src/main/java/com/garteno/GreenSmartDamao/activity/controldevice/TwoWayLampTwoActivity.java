package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * Two-way lamp with two gangs on a host (panel 1001, No = 8-character code + "2"): the three-gang
 * screen with channels 0x01 and 0x04, labelled by key names 1 and 3.
 */
public class TwoWayLampTwoActivity extends TwoWayLampThreeActivity {

	public TwoWayLampTwoActivity() {
		layout = R.layout.activity_two_way_lamp_two;
		IDS = new int[] {R.id.iv_switch_01, R.id.iv_switch_02};
		MASKS = new int[] {0x01, 0x04};
		NAME_KEYS = new int[] {1, 3};
		NAME_IDS = new int[] {R.id.tv_name01, R.id.tv_name02};
	}
}
