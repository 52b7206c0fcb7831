package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.R;

/**
 * Wi-Fi adaptor with one channel (panel 3007, uid ending "0008"): the valve's screen on channel 0,
 * reported as the last character of event 192.
 * Picked commands are key 1 (on) and key 0 (off).
 */
public class OnewayAdaptor extends WifiValveSwitchActivity {

	public OnewayAdaptor() {
		layout = R.layout.activity_oneway_adaptor;
		channel = 0;
		stateEvent = 192;
	}
}
