/*
 * Drives one-key setup end to end through the app's screens. A test sets up a simulated device and
 * Wi-Fi networks, opens GuidePageActivity or AddNewWifiProductActivity, enters a password, taps
 * start and waits until the device is stored. It then checks what reached the device and what the
 * database holds. The pair helper is shared by the three two-way tests: it brings a stored host
 * online over MQTT, opens the guide for panel 1001 with the host's uid, waits for exactly one
 * stored switch and returns it, so each test checks only the panel.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.AddNewWifiProductActivity;
import com.garteno.GreenSmartDamao.activity.GuidePageActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

/** One-key Wi-Fi setup ("GS-LINK", then "GS-FIND" until the device answers) and two-way pairing through a host. */
public class OneKeySetupTest extends DevicesTestBase {

	/** The guide's Wi-Fi page, reached with its two "next" taps; returns the page. */
	private View wifiPage(GuidePageActivity guide) {
		((ViewPager) guide.findViewById(R.id.customViewPager)).setCurrentItem(2);
		// idle lets the pager finish moving to item 2 before the Wi-Fi spinner's page is looked
		// up.
		idle();
		return page(guide.findViewById(R.id.spinner_wifi));
	}

	@Test
	public void bulbIsSetUpByOneKeyOnTheGuidePageAndAdded() throws Exception {
		standIn("?" + BULB);
		networks("home-net");
		GuidePageActivity guide = start(GuidePageActivity.class,
				new Intent(APP.app, GuidePageActivity.class).putExtra("devicePanel", 3008));
		View page = wifiPage(guide);
		((EditText) page.findViewById(R.id.editText)).setText(" secret ");
		page.findViewById(R.id.tv_next).performClick();
		waitFor("bulb found and stored", new Cond() {
			public boolean ok() {
				return stored(BULB) != null;
			}
		});
		// The stored panel matches the devicePanel extra that the guide was started with.
		assertEquals(3008, stored(BULB).getDeviceItem().getPanel_id());
		Device bulb = devices.device(BULB);
		assertTrue(bulb.linked);
		assertEquals("home-net", bulb.ssid);
		// The password was typed as " secret " but reaches the device without its outer spaces.
		assertEquals("secret", bulb.password);
	}

	@Test
	public void hostAlreadyStoredIsReportedAddedWithoutFailure() throws Exception {
		standIn("?" + SMALL);
		networks("home-net");
		saveHost(SMALL);
		final GuidePageActivity guide = start(GuidePageActivity.class,
				new Intent(APP.app, GuidePageActivity.class).putExtra("devicePanel", 3008));
		View page = wifiPage(guide);
		((EditText) page.findViewById(R.id.editText)).setText("secret");
		page.findViewById(R.id.tv_next).performClick();
		waitFor("host added dialog", new Cond() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow()
						.getDecorView(), guide.getString(R.string.host_added)) != null;
			}
		});
		// the progress would reach 100 % after 100 s
		idleFor(110000);
		// After 110 s of looper time the pager is on page 3 and no failure toast has appeared, so
		// a host that is already stored counts as added rather than failed.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.customViewPager)).getCurrentItem());
		assertNotEquals(guide.getString(R.string.Setup_Failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smallHostIsSetUpByOneKeyAndAddedAsHost() throws Exception {
		standIn("?" + SMALL);
		networks("home-net");
		// MQTT is connected before pairing so that the new small host can reach the online state
		// checked by the last wait.
		MqttManager.getInstance().creatConnect();
		AddNewWifiProductActivity screen = start(AddNewWifiProductActivity.class);
		((EditText) screen.findViewById(R.id.et_password)).setText("secret");
		screen.findViewById(R.id.btn_pair).performClick();
		waitFor("small host stored", new Cond() {
			public boolean ok() {
				return HostEntity.getHostEntityByUid(SMALL) != null;
			}
		});
		// The small host received the network name before it is expected to come online.
		assertEquals("home-net", devices.device(SMALL).ssid);
		waitFor("small host online", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(SMALL);
			}
		});
	}

	/** Pairs through the host as GuidePageActivity does for panel 1001 (HostListActivity's double lighting). */
	private DeviceEntity pair(String spec, Class<?> screen) throws Exception {
		standIn(HOST, spec);
		networks("home-net");
		saveHost(HOST);
		MqttManager.getInstance().creatConnect();
		waitFor("host online", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(HOST);
			}
		});
		GuidePageActivity guide = start(GuidePageActivity.class, new Intent(APP.app, GuidePageActivity.class)
				.putExtra("devicePanel", 1001).putExtra("dev_NO", HOST));
		// The Wi-Fi page's next button is tapped with the password left empty.
		wifiPage(guide).findViewById(R.id.tv_next).performClick();
		waitFor("paired switch stored", new Cond() {
			public boolean ok() {
				// The wait ends only when exactly one entry is in DeviceList(3), so a second
				// stored switch would keep it from ending.
				return new DeviceList(3).getList().size() == 1;
			}
		});
		// startedSince checks that pairing launched the given control screen.
		assertTrue(startedSince(screen));
		DeviceEntity d = new DeviceList(3).getList().get(0);
		Device.SubDevice s = devices.device(HOST).subDevices.values().iterator().next();
		// The stored number joins the sub-device's code and type, the same rule HostRulesTest
		// checks for bindTwoWay.
		assertEquals(s.code + s.type, d.getDeviceItem().getNo());
		assertEquals(HostEntity.getHostEntityByUid(HOST).getHostItem().getId(), d.getDeviceItem().getHost_id());
		return d;
	}

	@Test
	public void twoWayLampIsPairedThroughTheHost() throws Exception {
		assertEquals(1001, pair("twoway:2", TwoWayLampTwoActivity.class).getDeviceItem().getPanel_id());
	}

	@Test
	public void twoWaySixPortOutletIsPairedThroughTheHost() throws Exception {
		assertEquals(1002, pair("twoway:5", TwoWayOutlet6Acitivy.class).getDeviceItem().getPanel_id());
	}

	@Test
	public void twoWayFiveHoleOutletIsPairedThroughTheHost() throws Exception {
		assertEquals(1004, pair("twoway:4", TwoWayFiveHoleOutletActivity.class).getDeviceItem().getPanel_id());
	}
}
