/*
 * Logs in, opens the devices tab and watches HostWrapper's online and near flags for HOST, plus
 * the chuan_id the plug writes into the database, while the DeviceStandIn devices are switched off
 * and on. Online and near are checked as a pair. Losing only the broker path leaves the host near,
 * while dropping it from both the LAN and the broker clears both flags. Every check polls through
 * waitFor, because these states change on network threads.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ExpandableListView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.StartActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import java.lang.reflect.Field;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import standin.Device;

/** Hosts and Wi-Fi devices followed after login; a device going offline, a host lost and found again. */
public class HostOnlineTest extends DevicesTestBase {

	private HomeActivity home() throws Exception {
		login();
		// Same route to HomeActivity as the other tests; tv_shebei then shows the devices tab the
		// first test reads.
		start(StartActivity.class);
		idleFor(1500);
		HomeActivity home = start(HomeActivity.class, lastStarted());
		home.findViewById(R.id.tv_shebei).performClick();
		idle();
		return home;
	}

	@Test
	public void afterLoginHostShowsOnlineAndNearAndWifiDeviceIsFollowed() throws Exception {
		standIn(HOST, PLUG);
		saveHost(HOST);
		saveDevice(3001, PLUG, -1);
		HomeActivity home = home();
		waitFor("host online from its heartbeat, near from discovery", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(HOST) && HostWrapper.isNearOnline(HOST);
			}
		});
		waitFor("plug state", new Cond() {
			public boolean ok() {
				return stored(PLUG).getDeviceItem().getChuan_id() == 1;
			}
		});
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.smelv_device);
		// Child 0 of group 0 must be the host row, showing HOST with the online and near labels;
		// the first HostWrapper.hostUid entry must report temperature "25".
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertNotNull(text(row, HOST));
		assertNotNull(text(row, home.getString(R.string.pppp_status_online)));
		assertNotNull(text(row, home.getString(R.string.neard)));
		assertEquals("25", HostWrapper.hostUid.get(0).getTemp());
	}

	private void until(String what, final String uid, final boolean online, final boolean near) throws Exception {
		waitFor(what, new Cond() {
			public boolean ok() {
				// Both flags must match at once, so a state where only one has changed does not
				// end the wait.
				return HostWrapper.isOnline(uid) == online && HostWrapper.isNearOnline(uid) == near;
			}
		});
	}

	private void plugState(final int chuan) throws Exception {
		waitFor("plug chuan_id " + chuan, new Cond() {
			public boolean ok() {
				return stored(PLUG).getDeviceItem().getChuan_id() == chuan;
			}
		});
	}

	@Test
	public void wifiDeviceGoingOfflineShowsOffline() throws Exception {
		standIn(HOST, PLUG);
		saveHost(HOST);
		saveDevice(3001, PLUG, -1);
		home();
		plugState(1);
		// Taking the plug offline must drive its chuan_id to 0 and its stored status to offline.
		devices.setOnline(devices.device(PLUG), false);
		plugState(0);
		assertEquals(DeviceItem.DEVICE_STATUS_OFFLINE, stored(PLUG).getStat());
	}

	@Test
	public void hostLostFromBrokerAndLanIsFoundAgainByItsHeartbeat() throws Exception {
		standIn(HOST);
		saveHost(HOST);
		home();
		until("host online and near", HOST, true, true);
		Device host = devices.device(HOST);
		// Clearing lan and going offline removes both paths; the stored connection state then
		// reads HOST_CONN_STAT_BEING.
		host.lan = false;
		devices.setOnline(host, false);
		until("host lost", HOST, false, false);
		assertEquals(HostWrapper.HOST_CONN_STAT_BEING, HostEntity.getHostEntityByUid(HOST).getConnStat());

		// Clearing recorded events first makes event(51) wait for a posting after reconnection,
		// not one from login; its object must be HOST.
		events.list.clear();
		host.lan = true;
		devices.setOnline(host, true);
		assertEquals(HOST, event(51).getObj());
		until("host found again", HOST, true, true);
	}

	@Test
	public void brokerDroppingTheAppIsEvent128AndTheHostStaysReachableOnTheLan() throws Exception {
		standIn(HOST, PLUG);
		saveHost(HOST);
		saveDevice(3001, PLUG, -1);
		home();
		until("host online and near", HOST, true, true);
		plugState(1);
		// the broker drops a client when another connects with its id
		Field field = MqttManager.class.getDeclaredField("client");
		field.setAccessible(true);
		MqttClient app = (MqttClient) field.get(MqttManager.getInstance());
		MqttClient same = new MqttClient(System.getProperty("greensmart.mqtt", "tcp://127.0.0.1:1883"), app.getClientId(),
				new MemoryPersistence());
		same.connect();
		try {
			// After the drop: event 128, plug state 0, socketid -1, host offline yet near, and
			// connection state HOST_CONN_STAT_SUCC.
			event(128);
			plugState(0);
			waitFor("app disconnected", new Cond() {
				public boolean ok() {
					return APP.app.socketid == -1;
				}
			});
			until("host near only", HOST, false, true);
			assertEquals(HostWrapper.HOST_CONN_STAT_SUCC, HostEntity.getHostEntityByUid(HOST).getConnStat());
		} finally {
			// Runs even when a wait fails, so the second client does not stay connected under the
			// app's id.
			same.disconnect();
			same.close();
		}
	}
}
