/*
 * Walks the AP-mode screens. The phone's scan results come from networks(), the Wi-Fi password is
 * typed, and the DeviceStandIn device must then hold that same ssid and password. The host goes
 * through SelectAPDeviceActivity, AddDeviceActivity and AddDeviceConfigActivity, and ends as a
 * database row with HomeActivity started. The plug goes through APGuidePageActivity alone. Both
 * tests connect to the broker first, so the device can later be seen online or report its state
 * over MQTT.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.APGuidePageActivity;
import com.garteno.GreenSmartDamao.activity.AddDeviceActivity;
import com.garteno.GreenSmartDamao.activity.AddDeviceConfigActivity;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.SelectAPDeviceActivity;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import org.junit.Test;

import standin.Device;

/** AP mode: the phone on the device's own network pushes the router's name and password to it ("BC" 0x21). */
public class ApSetupTest extends DevicesTestBase {

	@Test
	public void hostFoundInApModeJoinsTheChosenWifiAndIsAdded() throws Exception {
		standIn("?" + HOST);
		networks("home-net");
		MqttManager.getInstance().creatConnect();
		SelectAPDeviceActivity select = start(SelectAPDeviceActivity.class,
				new Intent(APP.app, SelectAPDeviceActivity.class).putExtra("type", SelectAPDeviceActivity.TYPE_CONFIG_BIG_HOST));
		// Clears the select screen's opening dialog; the spinner gets an adapter once a device has
		// been found.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		waitFor("host in AP mode found", new Cond() {
			public boolean ok() {
				return ((android.widget.Spinner) select.findViewById(R.id.spinner3)).getAdapter() != null;
			}
		});
		// "choose" hands the found host to the Wi-Fi screen, whose network comes from
		// networks("home-net"); tv_next opens the config screen that sends it.
		select.findViewById(R.id.choose).performClick();
		AddDeviceActivity wifi = start(AddDeviceActivity.class, lastStarted());
		((EditText) wifi.findViewById(R.id.editText)).setText("secret");
		wifi.findViewById(R.id.tv_next).performClick();
		Intent config = lastStarted();
		assertEquals(AddDeviceConfigActivity.class.getName(), config.getComponent().getClassName());
		start(AddDeviceConfigActivity.class, config);
		waitFor("host stored", new Cond() {
			public boolean ok() {
				return HostEntity.getHostEntityByUid(HOST) != null;
			}
		});
		Device host = devices.device(HOST);
		// The host must have received exactly the scanned ssid and the typed password.
		assertEquals("home-net", host.ssid);
		assertEquals("secret", host.password);
		assertTrue(startedSince(HomeActivity.class));
		waitFor("host online on the chosen Wi-Fi", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(HOST);
			}
		});
	}

	@Test
	public void wifiPlugOnTheApGuidePageIsAddedAndReportsItsState() throws Exception {
		standIn("?" + PLUG);
		networks("home-net");
		MqttManager.getInstance().creatConnect();
		// no "mac": SelectAPDeviceActivity gives none while the phone is on no network
		APGuidePageActivity guide = start(APGuidePageActivity.class, new Intent(APP.app, APGuidePageActivity.class)
				.putExtra("host_uid", PLUG).putExtra("host_ip", "127.0.0.1")
				.putExtra("port", devices.device(PLUG).tcpPort + ""));
		((EditText) guide.findViewById(R.id.editText)).setText("secret");
		guide.findViewById(R.id.tv_next).performClick();
		waitFor("plug stored", new Cond() {
			public boolean ok() {
				return stored(PLUG) != null;
			}
		});
		// Stored with panel id 3001 and host_id -1, the values saveDevice(3001, PLUG, -1) uses
		// elsewhere; chuan_id 1 appears once the plug reports over MQTT.
		assertEquals(3001, stored(PLUG).getDeviceItem().getPanel_id());
		assertEquals(-1, stored(PLUG).getDeviceItem().getHost_id());
		assertEquals("home-net", devices.device(PLUG).ssid);
		waitFor("plug state over MQTT", new Cond() {
			public boolean ok() {
				return stored(PLUG).getDeviceItem().getChuan_id() == 1;
			}
		});
	}
}
