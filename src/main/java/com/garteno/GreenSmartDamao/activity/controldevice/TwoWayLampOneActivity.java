package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * Two-way lamp with one gang on a host (panel 1001, No = 8-character code + "1"): the three-gang
 * screen with its one channel (mask 0x02) and no name labels.
 */
public class TwoWayLampOneActivity extends TwoWayLampThreeActivity {

	public TwoWayLampOneActivity() {
		layout = R.layout.activity_two_way_lamp_one;
		IDS = new int[] {R.id.iv_switch_01};
		MASKS = new int[] {0x02};
		NAME_KEYS = new int[0];
		NAME_IDS = new int[0];
	}
}
