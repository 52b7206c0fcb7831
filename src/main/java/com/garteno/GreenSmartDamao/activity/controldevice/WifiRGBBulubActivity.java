package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;

/**
 * Wi-Fi RGB bulb (panel 3008): the light belt's screen and keys, with the bulb's own frames.
 * Keys: 0 red to 6 white, 7 three-colour jump, 8 three-colour fade, 9 seven-colour jump, 10
 * seven-colour fade, 11 on, 12 off; the bar sets the brightness (0-100).
 */
public class WifiRGBBulubActivity extends WifiLightBeltActivity {

	public WifiRGBBulubActivity() {
		layout = R.layout.activity_wifi_rgb_bulub;
		brightWay = 6;
	}

	@Override
	Integer reportedBrightness(EventEntity event) {
		// Event 181 names no device; the status and the ip field ("r:g:b:mode:x:brightness") of
		// the stored device were updated before it was posted.
		if (event.getEventId() != 181) {
			return null;
		}
		String[] ip = deviceEntity.getDeviceItem().getIp().split(":");
		return Integer.parseInt(ip[ip.length - 1]);
	}

	@Override
	void sendOn(boolean on, int l) {
		APP.app.dorterioHost.wifiRGBBelt(on, 0, on ? 101 : 0, l);
	}

	@Override
	void sendColour(int rgb, int l) {
		APP.app.dorterioHost.wifiRGBLighting(rgb, l, 0);
	}
}
