package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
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
	public void twoWayFiveHoleOutletSwitchesAChannel() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity outlet = device(1004, "876543214", host.getHostItem().getId(), "Outlet");
		keyNames(outlet, 3);
		online(HOST);
		paired("87654321", 4);

		final TwoWayFiveHoleOutletActivity s = open(TwoWayFiveHoleOutletActivity.class, outlet, DeviceBaseActivity.TYPE_CTRL);
		s.findViewById(R.id.iv_switch_01).performClick();
		waitFor("first channel on", new Cond() {
			public boolean ok() {
				return s.findViewById(R.id.iv_switch_01).isSelected();
			}
		});
		assertEquals(0x10, stood(HOST).subDevices.get("87654321").bits);
	}

	@Test
	public void twoWaySixPortOutletSwitchesAPort() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity outlet = device(1002, "135792465", host.getHostItem().getId(), "Strip");
		keyNames(outlet, 6);
		online(HOST);
		paired("13579246", 5);

		TwoWayOutlet6Acitivy s = open(TwoWayOutlet6Acitivy.class, outlet, DeviceBaseActivity.TYPE_CTRL);
		final TextView fourth = (TextView) s.findViewById(R.id.iv_switch_04);
		fourth.performClick();
		waitFor("port 4 on", new Cond() {
			public boolean ok() {
				return fourth.isSelected();
			}
		});
		assertEquals(0x08, stood(HOST).subDevices.get("13579246").bits);
	}
}
