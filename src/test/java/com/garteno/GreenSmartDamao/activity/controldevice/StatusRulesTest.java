/*
 * Checks that status frames from Wi-Fi products and hosts become stored state: key states, device
 * status, online state and recorded results. Frames arrive on a fresh MqttCallbackBus under
 * "/dev/<uid>" for products and "/gw/<host>" for hosts, wrapped by DeviceStandIn.nearFrame. The
 * two-way test also feeds the same reports straight into the host's switch-status callback. Key
 * states are read back from DeviceKeyNameList through the private "status" field, one digit per
 * key, where 1 reads as on and 2 as off.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.WifiTimerItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttCallbackBus;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.DeviceStandIn;

/** Status frames from hosts and Wi-Fi products (MqttCallbackBus, and the host's LAN replies) to the state kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class StatusRulesTest extends ControlTestBase {
	/**
	 * Twelve-character prefix: a product's number is this prefix plus a four-character suffix,
	 * such as 0003 for the plug and 0007 for the five-hole outlet.
	 */
	private static final String UID = "CD34EF56AB12";

	/**
	 * Sends body on the product's "/dev/<uid>" topic, then idles so that work the handler queued
	 * has run before the caller asserts.
	 */
	private static void mqtt(String uid, byte[] body) throws Exception {
		new MqttCallbackBus().messageArrived("/dev/" + uid, new MqttMessage(DeviceStandIn.nearFrame(body, 41)));
		idle();
	}

	/**
	 * Builds a 24-byte frame of 03, the code and one data byte, then zeros; state(0xFD, 0x20) is
	 * 03 FD 20 followed by 21 zero bytes.
	 */
	private static byte[] state(int code, int b2) {
		byte[] b = new byte[24];
		b[0] = 0x03;
		b[1] = (byte) code;
		b[2] = (byte) b2;
		return b;
	}

	/** A two-way switch's report: 01 FD bits type code8. */
	private static byte[] report(int bits, int type, String code) {
		byte[] b = new byte[12];
		b[0] = 0x01;
		b[1] = (byte) 0xFD;
		b[2] = (byte) bits;
		b[3] = (byte) type;
		// Copies exactly the first eight bytes of code, so a shorter code throws
		// ArrayIndexOutOfBoundsException; the code plus the type digit is the device number, so
		// "12345678" and 2 give "123456782".
		System.arraycopy(code.getBytes(), 0, b, 4, 8);
		return b;
	}

	/**
	 * One digit per key, in the order DeviceKeyNameList returns them; a device with no key names
	 * gives an empty string.
	 */
	private static String keyStates(DeviceEntity d) {
		StringBuilder s = new StringBuilder();
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(d.getDeviceItem().getId())) {
			// kept for the key's own icon (no getter: the data layer stores it)
			s.append((int) ReflectionHelpers.getField(item, "status"));
		}
		return s.toString();
	}

	@Test
	public void twoWayReportsGiveTheSameKeyStatesOverMqttAndTheLan() throws Exception {
		HostEntity host = host(HOST);
		HostList.connectAll();
		DeviceEntity lamp = device(1001, "123456782", host.getHostItem().getId(), "Lamp");
		keyNames(lamp, 2);
		DeviceEntity strip = device(1002, "135792465", host.getHostItem().getId(), "Strip");
		keyNames(strip, 6);

		// gangs: bit 4 is key 1, bit 6 key 2; strip ports: bit n-1 is key n
		new MqttCallbackBus().messageArrived("/gw/" + HOST, new MqttMessage(DeviceStandIn.nearFrame(report(0x40, 2, "12345678"), 6)));
		new MqttCallbackBus().messageArrived("/gw/" + HOST, new MqttMessage(DeviceStandIn.nearFrame(report(0x05, 5, "13579246"), 6)));
		// 0x40 sets only bit 6, so key 2 reads 1 and key 1 reads 2; the strip's 0x05 sets bits 0
		// and 2, which turns on ports 1 and 3.
		assertEquals("21", keyStates(lamp));
		assertEquals("121222", keyStates(strip));
		// Over either path, last(194) holds the strip's full number: its code plus the type digit
		// 5.
		assertEquals("135792465", last(194).getObj2());

		// From here the same kind of report arrives through dorterioHost's switch-status callback
		// instead of over MQTT.
		HostWrapper.DorterioWifiset();
		APP.app.dorterioHost.getCallBackSwitchStatus().callBack(report(0x10, 2, "12345678"));
		APP.app.dorterioHost.getCallBackSwitchStatus().callBack(report(0x22, 5, "13579246"));
		// 0x10 is bit 4, which is key 1 alone; 0x22 is bits 1 and 5, which are strip ports 2 and
		// 6.
		assertEquals("12", keyStates(lamp));
		assertEquals("212221", keyStates(strip));
		assertEquals("135792465", last(194).getObj2());
		assertEquals(1, strip.getDeviceItem().getStatus());
	}

	@Test
	public void wifiStateBytesGiveSwitchesBrightnessAndPosition() throws Exception {
		DeviceEntity plug = device(3001, UID + "0003", -1, "Plug");
		mqtt(UID + "0003", state(0xFD, 0x20));
		assertEquals(1, plug.getDeviceItem().getStatus());
		assertEquals("010", last(192).getObj());
		mqtt(UID + "0003", state(0xFD, 0x02));
		assertEquals(2, plug.getDeviceItem().getStatus());

		// five-hole outlet: bits 1, 2, 0 are its ports 1, 2, 3
		DeviceEntity outlet = device(3006, UID + "0007", -1, "Outlet");
		keyNames(outlet, 3);
		// Each byte is paired with the keys expected: 0x02 (bit 1) turns on port 1 alone, giving
		// "122", and 0x07 turns on all three ports.
		int[] bits = { 0x02, 0x04, 0x01, 0x07, 0x00 };
		String[] keys = { "122", "212", "221", "111", "222" };
		for (int i = 0; i < bits.length; i++) {
			mqtt(UID + "0007", state(0xFD, bits[i]));
			assertEquals(keys[i], keyStates(outlet));
		}

		// light belt: 03 FD bit 4 on and the other bits the brightness; 03 F6 the brightness alone
		DeviceEntity belt = device(3003, UID + "0004", -1, "Belt");
		// 0x38 sets bit 4 (on) and leaves 0x28, which is brightness 40; 0x08 has bit 4 clear, and
		// the test then expects brightness 0 and status 2.
		mqtt(UID + "0004", state(0xFD, 0x38));
		assertEquals(40, last(198).getObj3());
		assertEquals(1, belt.getDeviceItem().getStatus());
		mqtt(UID + "0004", state(0xFD, 0x08));
		assertEquals(0, last(198).getObj3());
		assertEquals(2, belt.getDeviceItem().getStatus());
		mqtt(UID + "0004", state(0xF6, 75));
		assertEquals(75, last(198).getObj3());

		DeviceEntity curtain = device(3004, UID + "0005", -1, "Curtain");
		mqtt(UID + "0005", state(0xFD, 3));
		assertEquals(3, curtain.getDeviceItem().getStatus());
		assertEquals(1, curtain.getDeviceItem().getChuan_id());
	}

	@Test
	public void offlineMessagesTakeDevicesAndHostsOffline() throws Exception {
		DeviceEntity plug = device(3001, UID + "0003", -1, "Plug");
		mqtt(UID + "0003", state(0xFD, 0x20));
		assertEquals(1, plug.getStat());
		// A plain-text payload, not a frame, takes the plug from stat 1 to stat 3.
		new MqttCallbackBus().messageArrived("/dev/" + UID + "0003", new MqttMessage("offline from the broker".getBytes()));
		assertEquals(3, plug.getStat());

		host(HOST);
		HostList.connectAll();
		// A frame on the host topic marks the host connected before "offline" takes it down again.
		new MqttCallbackBus().messageArrived("/gw/" + HOST, new MqttMessage(DeviceStandIn.nearFrame(new byte[] { 25, 80, 0 }, 7)));
		assertEquals(HostWrapper.HOST_CONN_STAT_SUCC, HostEntity.getHostEntityByUid(HOST).getConnStat());
		new MqttCallbackBus().messageArrived("/gw/" + HOST, new MqttMessage("offline".getBytes()));
		assertFalse(HostWrapper.isOnline(HOST));
	}

	@Test
	public void timerListRecordsAreReadAndBlankOnesSkipped() throws Exception {
		host(SMALL);
		HostList.connectAll();
		// A 24-byte header, then two 37-byte records; the second stays all zero and is the blank
		// record that must be skipped, so only one timer comes back.
		byte[] list = new byte[24 + 37 * 2];
		list[0] = 0x03;
		list[1] = (byte) 0xA1;
		byte[] rec = new byte[37];
		System.arraycopy("2024/03/05 07:30".getBytes(), 0, rec, 0, 16);
		rec[21] = 1;
		rec[22] = 0x22;
		rec[23] = 0x7F;
		rec[24] = 1;
		// Bytes 29 and 30 are the timer id, high byte first: 0x39 << 8 | 0x30 = 0x3039.
		rec[29] = 0x39;
		rec[30] = 0x30;
		System.arraycopy(rec, 0, list, 24, 37);
		new MqttCallbackBus().messageArrived("/gw/" + SMALL, new MqttMessage(DeviceStandIn.nearFrame(list, 41)));
		idle();
		// Unchecked cast: the recorded object is expected to be the parsed timer list, and obj2
		// the host's device entity.
		List<WifiTimerItem> timers = (List<WifiTimerItem>) last(188).getObj();
		assertEquals(1, timers.size());
		WifiTimerItem t = timers.get(0);
		assertEquals("2024/03/05 07:30", t.getName());
		assertEquals(1, t.getState());
		assertEquals(0x22, t.getSwitc());
		assertEquals(0x3039, t.getId());
		assertEquals(SMALL, ((DeviceEntity) last(188).getObj2()).getDeviceItem().getUid());
	}
}
