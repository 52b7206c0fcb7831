package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;

/**
 * Wi-Fi aroma diffuser (panel 3012): the valve's screen, switched with wifiXxq. Event 299 carries
 * the device, whose status is the diffuser's state byte; 0 is off.
 * Picked commands are key 1 (on) and key 0 (off).
 */
public class WifiXXQActivity extends WifiValveSwitchActivity {

	public WifiXXQActivity() {
		layout = R.layout.activity_wifi_xxq;
	}

	@Override
	boolean stored() {
		return deviceEntity.getDeviceItem().getStatus() != 0;
	}

	@Override
	Boolean reported(EventEntity event) {
		return event.getEventId() == 299 && deviceEntity == event.getObj() ? stored() : null;
	}

	@Override
	void send(boolean on) {
		APP.app.dorterioHost.wifiXxq(on ? 1 : 0);
	}
}
