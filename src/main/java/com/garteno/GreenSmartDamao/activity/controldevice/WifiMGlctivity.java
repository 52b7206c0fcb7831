package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * Wi-Fi US switch (panel 3010): the valve's screen on channel 1, reported as the middle character
 * of event 192.
 * Picked commands are key 1 (on) and key 0 (off).
 */
public class WifiMGlctivity extends WifiValveSwitchActivity {

	public WifiMGlctivity() {
		layout = R.layout.activity_wifi_m_glctivity;
		stateEvent = 192;
	}
}
