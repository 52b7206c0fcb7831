package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** Switches behind a host: RF one-way (no state back) and two-way (the host reports their state). */
@RunWith(RobolectricTestRunner.class)
public class HostDevicesTest extends ControlTestBase {

	/** An RF code as the add flow stores it: 01 FA, 00 00, the remote's code and the key's function. */
	private static byte[] rf(int fn) {
		return new byte[] { 0x01, (byte) 0xFA, 0, 0, 0x12, 0x34, 0x56, (byte) fn };
	}

	@Test
	public void oneWayLampsAndPushCurtainSendTheirCodes() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity lamp = device(1003, "1234563C", host.getHostItem().getId(), "Lamp");
		int[] fns = { 0x81, 0x80, 0x41, 0x40, 0x21, 0x20, 0xE1, 0xE0 };
		for (int key = 0; key < 8; key++) {
			lamp.getCommandList().addCommand(key, rf(fns[key]), lamp.getDeviceItem().getId());
		}
		lamp.getCommandList().save();
		DeviceEntity curtain = device(1003, "6543211E", host.getHostItem().getId(), "Curtain");
		curtain.getCommandList().addCommand(0, rf(0x81), curtain.getDeviceItem().getId());
		curtain.getCommandList().save();
		online(HOST);

		OneWayLampThreeActivity s = open(OneWayLampThreeActivity.class, lamp, DeviceBaseActivity.TYPE_CTRL);
		s.findViewById(R.id.tv_on_2).performClick();
		assertArrayEquals(rf(0x41), received(stood(HOST), 1));
		assertEquals(1, lamp.getDeviceItem().getStatus());

		pushCurActivtiy c = open(pushCurActivtiy.class, curtain, DeviceBaseActivity.TYPE_CTRL);
		c.findViewById(R.id.tv_one_left).performClick();
		assertArrayEquals(rf(0x81), received(stood(HOST), 2));
	}

	/** A two-way switch of this type paired with the host under code. */
	private void paired(String code, int type) {
		Device.SubDevice sub = new Device.SubDevice(type);
		sub.code = code;
		stood(HOST).subDevices.put(code, sub);
	}

	@Test
	public void twoWayLampShowsTheStateTheSwitchReports() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity lamp = device(1001, "123456782", host.getHostItem().getId(), "Lamp");
		keyNames(lamp, 2);
		online(HOST);
		paired("12345678", 2);

		TwoWayLampTwoActivity s = open(TwoWayLampTwoActivity.class, lamp, DeviceBaseActivity.TYPE_CTRL);
		final TextView second = (TextView) s.findViewById(R.id.iv_switch_02);
		second.performClick();
		waitFor("second gang on", new Cond() {
			public boolean ok() {
				return second.isSelected();
			}
		});
		assertEquals(0x40, stood(HOST).subDevices.get("12345678").bits);
		second.performClick();
		waitFor("second gang off", new Cond() {
			public boolean ok() {
				return !second.isSelected();
			}
		});
	}

	@Test
	public void twoWayFiveHoleOutletAddedByItsCodeTogglesAChannel() throws Exception {
		host(HOST);
		online(HOST);
		paired("87654321", 4);
		// its code typed into the scanner, then the host picked
		CaptureActivity capture = start(CaptureActivity.class,
				new Intent(APP.app, CaptureActivity.class).putExtra("key", 0).putExtra("type", 0));
		((EditText) capture.findViewById(R.id.et_num)).setText("87654321AB:3DD");
		capture.findViewById(R.id.tv_btn_ok).performClick();
		idle();
		ListView hosts = (ListView) start(HostListActivity.class, nextStarted()).findViewById(R.id.lv_host);
		hosts.performItemClick(hosts.getChildAt(0), 0, 0);
		idle();
		TwoWayFiveHoleOutletActivity s = start(TwoWayFiveHoleOutletActivity.class, nextStarted());
		View first = s.findViewById(R.id.iv_switch_01);
		first.performClick();
		shows(first, true);
		assertEquals(0x10, stood(HOST).subDevices.get("87654321").bits);
		first.performClick();
		shows(first, false);
		assertEquals(0, stood(HOST).subDevices.get("87654321").bits);
	}

	/** Waits until the screen shows the switch on or off. */
	private void shows(final View v, final boolean on) {
		waitFor(v.getId() + (on ? " on" : " off"), new Cond() {
			public boolean ok() {
				return v.isSelected() == on;
			}
		});
	}

	@Test
	public void twoWaySixPortOutletShowsAndTogglesItsPorts() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity outlet = device(1002, "135792465", host.getHostItem().getId(), "Strip");
		// as MqttCallbackBus stores it after a report with every port off
		outlet.getDeviceItem().setStatus(2);
		keyNames(outlet, 6);
		online(HOST);
		paired("13579246", 5);
		stood(HOST).subDevices.get("13579246").bits = 0x20;

		// on open the host is asked: only port 6 is on
		TwoWayOutlet6Acitivy s = open(TwoWayOutlet6Acitivy.class, outlet, DeviceBaseActivity.TYPE_CTRL);
		TextView second = (TextView) s.findViewById(R.id.iv_switch_02), sixth = (TextView) s.findViewById(R.id.iv_switch_06);
		shows(sixth, true);
		assertEquals(false, second.isSelected());

		// each tap turns the port to the state opposite to the one shown
		sixth.performClick();
		shows(sixth, false);
		TextView fourth = (TextView) s.findViewById(R.id.iv_switch_04);
		fourth.performClick();
		shows(fourth, true);
		assertEquals(0x08, stood(HOST).subDevices.get("13579246").bits);
		fourth.performClick();
		shows(fourth, false);
		assertEquals(0, stood(HOST).subDevices.get("13579246").bits);

		// all on goes port by port, each sent once the host reports the one before; all off follows
		s.findViewById(R.id.tv_on).performClick();
		shows(sixth, true);
		assertEquals(0x3F, stood(HOST).subDevices.get("13579246").bits);
		s.findViewById(R.id.tv_off).performClick();
		shows(sixth, false);
		assertEquals(0, stood(HOST).subDevices.get("13579246").bits);
	}
}
