/*
 * Tests set up simulated devices with standIn, store hosts where needed, and bring a host up
 * either over MQTT through online or through LAN discovery through near. They then call
 * HostWrapper or dorterioHost and check the event raised, the device's recorded state or the
 * stored host entity. Both helpers return only after waitFor sees HostWrapper report the uid on
 * that path, so later commands take a known route.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.dorterio.Smarthome.comm.NearUid;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

import standin.Device;

/** The rules the add and online jobs rest on: frames and their checks, discovery to near state, type to panel. */
public class HostRulesTest extends DevicesTestBase {

	private void online(final String uid) throws Exception {
		MqttManager.getInstance().creatConnect();
		waitFor("host heartbeat", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(uid);
			}
		});
	}

	private void near(final String uid) throws Exception {
		APP.app.dorterioHost.nearHostState();
		waitFor("host found on the LAN", new Cond() {
			public boolean ok() {
				return HostWrapper.isNearOnline(uid);
			}
		});
	}

	@Test
	public void nearHostTakesCommandsOverUdpAndItsLearnReplyBecomesEvent60() throws Exception {
		standIn(HOST);
		saveHost(HOST);
		HostList.connectAll();
		near(HOST);
		APP.app.dorterioHost.isStudy = true;
		HostWrapper.startStudyInfraredCmd(HOST);
		byte[] code = (byte[]) event(60).getObj();
		assertEquals(1, code[0]);
		assertEquals((byte) 0xFB, code[1]);
		// copyOfRange stops before index 12, so bytes 4 to 11 (eight bytes in all) must equal the
		// first code the device learned.
		assertArrayEquals(devices.device(HOST).learned.get(0), Arrays.copyOfRange(code, 4, 12));
	}

	@Test
	public void hostOnlyOnMqttGetsCommandsThereAndAnswersThere() throws Exception {
		// a host no other test puts on the LAN, so no late discovery reply can mark it near
		String far = "AB12CD34EF570000";
		standIn("~" + far);
		saveHost(far);
		online(far);
		// This is checked before the command is sent, so the learn request cannot have gone over
		// UDP.
		assertFalse(HostWrapper.isNearOnline(far));
		HostWrapper.startStudy433Cmd(far);
		byte[] code = (byte[]) event(60).getObj();
		assertEquals((byte) 0xFF, code[1]);
		assertEquals(1, devices.device(far).received.size());
	}

	@Test
	public void discoveryMarksOnlyStoredHostsFoundAsNearWithTheirAddress() throws Exception {
		standIn(HOST, "~" + SMALL, PLUG);
		saveHost(HOST);
		saveHost(SMALL);
		HostList.connectAll();
		near(HOST);
		// SMALL is stored but never found on the LAN, so it stays out of the near list.
		assertFalse(HostWrapper.isNearOnline(SMALL));
		for (NearUid n : HostWrapper.nearUidList)
			if (n.getUid().equals(HOST)) {
				assertEquals("127.0.0.1", n.getIp());
				// NearUid keeps the port as a String, hence the concatenation with an empty
				// string.
				assertEquals(devices.device(HOST).tcpPort + "", n.getPort());
			}
		assertEquals(HostWrapper.HOST_CONN_STAT_SUCC, HostEntity.getHostEntityByUid(HOST).getConnStat());

		devices.device(HOST).lan = false;
		APP.app.dorterioHost.nearHostState();
		waitFor("host no longer near", new Cond() {
			public boolean ok() {
				return !HostWrapper.isNearOnline(HOST);
			}
		});
		// Once discovery no longer finds the host, its stored state falls from HOST_CONN_STAT_SUCC
		// back to HOST_CONN_STAT_BEING.
		assertEquals(HostWrapper.HOST_CONN_STAT_BEING, HostEntity.getHostEntityByUid(HOST).getConnStat());
	}

	@Test
	public void wifiCredentialsFrameIsAcceptedByTheDeviceAndAFailedPushIsEvent41() throws Exception {
		standIn("?" + PLUG);
		Device plug = devices.device(PLUG);
		HostWrapper.setWifi("127.0.0.1", plug.tcpPort, "home-net", "secret");
		event(40);
		assertEquals("home-net", plug.ssid);
		assertEquals("secret", plug.password);

		// Port 0 gets a free port from the system, and closing the socket at once leaves nothing
		// listening there, so the second push cannot connect.
		ServerSocket free = new ServerSocket(0);
		free.close();
		HostWrapper.setWifi("127.0.0.1", free.getLocalPort(), "home-net", "secret");
		event(41);
	}

	@Test
	public void pairedTwoWaySwitchTypeGivesItsPanel() throws Exception {
		standIn(HOST, "twoway:5", "twoway:4", "twoway:2");
		saveHost(HOST);
		online(HOST);
		int[] panels = new int[3];
		for (int i = 0; i < 3; i++) {
			// Clearing the recorded events on each pass keeps event(10) from returning the device
			// from an earlier pass.
			events.list.clear();
			APP.app.dorterioHost.mUID = HOST;
			APP.app.dorterioHost.bindTwoWay("1234567" + i);
			EventEntity e = event(10);
			DeviceItem item = (DeviceItem) e.getObj();
			panels[i] = item.getPanel_id();
			assertEquals(HostEntity.getHostEntityByUid(HOST).getHostItem().getId(), item.getHost_id());
			// The stored number is the bound code followed by the type digit; for example, pass 0
			// binds "12345670" on a type-5 switch and expects "123456705".
			assertEquals("1234567" + i + new int[] { 5, 4, 2 }[i], item.getNo());
		}
		assertArrayEquals(new int[] { 1002, 1004, 1001 }, panels);
		assertEquals(3, devices.device(HOST).subDevices.size());
	}
}
