/*
 * Drives the add-device screens under Robolectric against the devices started by standIn, then
 * checks what was stored or which screen opened next. The RF, IR and custom-panel paths all reach
 * the host list, where pickHost chooses the first host. Each test then checks that host's database
 * id in the saved device or in the "hostId" extra. The sensor tests go through ScanHostActivity or
 * SetupSensorActivity to AddSecurityProductActivity, where report and pair tap through the dialogs
 * in the order they appear. Results are read from DeviceList(2) and from the DeviceStandIn host's
 * sensor set.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.AddSecurityProductActivity;
import com.garteno.GreenSmartDamao.activity.DeviceAddActivity;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.activity.IEPanelListActivity;
import com.garteno.GreenSmartDamao.activity.RFPanelListActivity;
import com.garteno.GreenSmartDamao.activity.ScanHostActivity;
import com.garteno.GreenSmartDamao.activity.SetupSensorActivity;
import com.garteno.GreenSmartDamao.activity.StartActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.CustomPanelActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TVActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Devices behind a host: RF one-way, IR appliance, custom panel; door and PIR sensors paired on the host. */
public class AddDevicesTest extends DevicesTestBase {

	/**
	 * Database id of the host row saved under HOST, so saveHost(HOST) must have run before this is
	 * called.
	 */
	private int hostId() {
		return HostEntity.getHostEntityByUid(HOST).getHostItem().getId();
	}

	/** The host list a panel screen opens: picks the host. */
	private void pickHost() {
		// lastStarted keeps the newest started intent and drops the rest, so the host list must be
		// what the previous tap opened.
		Intent hosts = lastStarted();
		assertEquals(HostListActivity.class.getName(), hosts.getComponent().getClassName());
		HostListActivity list = start(HostListActivity.class, hosts);
		((ListView) list.findViewById(R.id.lv_host)).performItemClick(null, 0, 0);
		idle();
	}

	/** Home, logged in: it routes event 10 of the add screens. */
	private void home() {
		login();
		start(StartActivity.class);
		// 1500 ms of looper time lets StartActivity post its move on, and lastStarted then yields
		// the intent HomeActivity is built with.
		idleFor(1500);
		start(HomeActivity.class, lastStarted());
	}

	@Test
	public void rfOneWayLampIsAddedOnTheChosenHost() throws Exception {
		standIn(HOST);
		saveHost(HOST);
		// Started with extra "type" 1; the first row of the list it shows, tapped next, must lead
		// to the host list.
		RFPanelListActivity rf = start(RFPanelListActivity.class, new Intent(APP.app, RFPanelListActivity.class).putExtra("type", 1));
		((ListView) rf.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		pickHost();
		assertTrue(startedSince(OneWayLampOneActivity.class));
		// The lamp must be the first device in DeviceList(2), with panel id 1003, HOST's database
		// id, and a number ending in "1C".
		DeviceEntity lamp = new DeviceList(2).getList().get(0);
		assertEquals(1003, lamp.getDeviceItem().getPanel_id());
		assertEquals(hostId(), lamp.getDeviceItem().getHost_id());
		assertTrue(lamp.getDeviceItem().getNo().endsWith("1C"));
	}

	@Test
	public void irTelevisionPanelOpensOnTheChosenHost() throws Exception {
		standIn(HOST);
		saveHost(HOST);
		home();
		// Tapping the TV button must open the host list; the TV screen's intent then carries the
		// chosen host's database id as "hostId".
		start(IEPanelListActivity.class).findViewById(R.id.btn_tv).performClick();
		idle();
		pickHost();
		Intent tv = lastStarted();
		assertEquals(TVActivity.class.getName(), tv.getComponent().getClassName());
		assertEquals(hostId(), tv.getIntExtra("hostId", -1));
	}

	@Test
	public void customPanelOpensOnTheChosenHost() throws Exception {
		standIn(HOST);
		saveHost(HOST);
		home();
		DeviceAddActivity add = start(DeviceAddActivity.class);
		((Gallery) add.findViewById(R.id.gallery)).setSelection(3);
		idleFor(100);
		((ListView) add.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		idle();
		pickHost();
		Intent custom = lastStarted();
		assertEquals(CustomPanelActivity.class.getName(), custom.getComponent().getClassName());
		assertEquals(hostId(), custom.getIntExtra("hostId", -1));
	}

	/** The door sensor's host scan: the hosts found on the LAN, listed. */
	private ListView hostsOnTheLan() throws Exception {
		// The wait treats a non-null adapter as the scan having listed its hosts, since the scan
		// answers arrive on other threads.
		ScanHostActivity scan = start(ScanHostActivity.class, new Intent(APP.app, ScanHostActivity.class)
				.putExtra("type", ScanHostActivity.TYPE_ADD_SENSOR).putExtra("securityType", 0));
		final ListView list = (ListView) scan.findViewById(R.id.listview);
		waitFor("hosts listed", new Cond() {
			public boolean ok() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Taps the icon: the host reports the triggered sensor and the confirmation is asked. */
	private void report(AddSecurityProductActivity add) throws Exception {
		// The host's report arrives off the main thread, so waitFor idles the looper until a
		// dialog is showing.
		add.findViewById(R.id.iv_sel_icon).performClick();
		waitFor("sensor reported", new Cond() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Reports the triggered sensor; confirms (asked again); names it. */
	private void pair(AddSecurityProductActivity add, String name) throws Exception {
		report(add);
		// OK on the first dialog asks the host to confirm; the name dialog with et_content follows
		// only when confirmation succeeds, and tv_update saves the typed name.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_ok).performClick();
		waitFor("name asked", new Cond() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null;
			}
		});
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
		idle();
	}

	@Test
	public void doorSensorIsPairedOnAHostFoundOnTheLan() throws Exception {
		standIn(HOST, SMALL, "sensor:4660");
		ListView list = hostsOnTheLan();
		// HOST and SMALL both run, yet exactly one host may be listed on this sensor path.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		pair(start(AddSecurityProductActivity.class, lastStarted()), "Front door");
		// The sensor is stored under its number "4660" with panel id 2001 and the typed name, and
		// the DeviceStandIn host lists 4660 as paired.
		DeviceEntity door = stored("4660");
		assertNotNull(door);
		assertEquals(2001, door.getDeviceItem().getPanel_id());
		assertEquals("Front door", door.getDeviceItem().getName());
		assertTrue(devices.device(HOST).sensors.contains(4660));
	}

	@Test
	public void confirmThatReportsAnotherSensorAddsNothing() throws Exception {
		standIn(HOST, SMALL, "sensor:4660");
		ListView list = hostsOnTheLan();
		list.performItemClick(null, 0, 0);
		AddSecurityProductActivity add = start(AddSecurityProductActivity.class, lastStarted());
		report(add);
		// Sets the DeviceStandIn host's confirming field to 77 after the report, so the
		// confirmation differs from the reported 4660; the screen must toast Operation_filed, ask
		// no name, stay open and store nothing.
		devices.device(HOST).confirming = 77;
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_ok).performClick();
		waitFor("pairing failed", new Cond() {
			public boolean ok() {
				return APP.app.getString(R.string.Operation_filed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Half a second of looper time gives a name dialog the chance to appear, so the null check
		// below is meaningful.
		idleFor(500);
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_content));
		assertFalse(add.isFinishing());
		assertEquals(0, new DeviceList(2).size());
	}

	@Test
	public void sensorSetupListsPairedSensorsAndPairsAPirSensor() throws Exception {
		// the door sensor 4660, first in range, was paired on this host before
		standIn(HOST, "sensor:4660", "sensor:77");
		// Preloads the pairing on both sides: the host's sensor set and a row with panel 2001 and
		// host -1, so the setup list has 4660 to show.
		devices.device(HOST).sensors.add(4660);
		saveDevice(2001, "4660", -1);
		SetupSensorActivity setup = start(SetupSensorActivity.class, new Intent(APP.app, SetupSensorActivity.class)
				.putExtra("host_uid", HOST).putExtra("host_ip", "127.0.0.1")
				.putExtra("port", devices.device(HOST).tcpPort + ""));
		assertNotNull(text(setup.getWindow().getDecorView(), "4660"));
		// The title-bar button opens a chooser whose item 1 leads on with "type" 1; the PIR sensor
		// 77 is then stored with panel id 2002.
		setup.findViewById(R.id.btn_titlebar_right).performClick();
		idle();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		Intent add = lastStarted();
		assertEquals(1, add.getIntExtra("type", -1));
		pair(start(AddSecurityProductActivity.class, add), "Hall PIR");
		assertEquals(2002, stored("77").getDeviceItem().getPanel_id());
		assertTrue(devices.device(HOST).sensors.contains(77));
	}
}
