package com.garteno.GreenSmartDamao.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorterio.Smarthome.comm.DorterioUid;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostList;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's MQTT connection against the broker of the setting, with this test as the device. */
@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {
	/**
	 * The plug's stored number is PLUG and the stored host's uid is HUB, so frames published on
	 * /dev/PLUG and /gw/HUB are matched to them.
	 */
	private static final String HUB = "0123456789AB0000", PLUG = "0123456789AB0003";
	private MqttClient device;

	@Before
	public void connectDevice() throws Exception {
		// host frames make the app search the LAN
		System.setProperty("greensmart.discovery", "127.0.0.1");
		AppRestart.clearData();
		// The nanoTime suffix gives each run its own client id, because an MQTT broker drops an
		// existing session when another client connects with the same id.
		device = new MqttClient(System.getProperty("greensmart.mqtt", "tcp://127.0.0.1:1883"), "device" + System.nanoTime(),
				new MemoryPersistence());
		device.connect();
	}

	@After
	public void disconnect() throws Exception {
		MqttManager.getInstance().disConnect();
		device.disconnect();
		device.close();
		// These static lists outlive the test instance, so they are cleared here.
		HostWrapper.hostUid.clear();
		HostWrapper.nearUidList.clear();
	}

	private interface Cond {
		boolean ok();
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s in all, then asserts once more so that a timeout
	 * fails the test.
	 */
	private static void waitFor(Cond cond) throws InterruptedException {
		for (int i = 0; i < 500 && !cond.ok(); i++)
			Thread.sleep(10);
		assertTrue(cond.ok());
	}

	@Test
	public void connectFollowsStoredHostAndDeviceAndTheirFramesAreHandled() throws Exception {
		DeviceEntity plug = new DeviceEntity();
		plug.getDeviceItem().setNo(PLUG);
		plug.getDeviceItem().setPanel_id(3001);
		plug.getDeviceItem().setHost_id(-1);
		new DeviceList(2).addNew(plug);
		final int plugId = plug.getDeviceItem().getId();
		HostList hosts = new HostList();
		HostItem hub = new HostItem();
		hub.setUid(HUB);
		hosts.addNew(hub);
		hosts.saveHostList();

		// The assertions read the connection state straight after this call, without waiting.
		MqttManager.getInstance().creatConnect();
		assertEquals(0, APP.app.socketid);
		assertTrue(MqttManager.getInstance().isConnect());
		// the plug reports on (bit 5), the hub its heartbeat (id 7: temperature, signal)
		device.publish("/dev/" + PLUG, ByteUtil.getNearDataBytes2(new byte[] {0x03, (byte) 0xFD, 0x20}, 41), 1, false);
		device.publish("/gw/" + HUB, ByteUtil.getNearDataBytes2(new byte[] {25, 60, 0}, 0x07), 1, false);
		waitFor(new Cond() {
			public boolean ok() {
				return DeviceEntity.getDeviceEntityById(plugId).getStat() == DeviceItem.DEVICE_STATUS_OPEN;
			}
		});
		// Index 0 is the stored hub, which the app follows after connecting.
		final DorterioUid followed = HostWrapper.hostUid.get(0);
		waitFor(new Cond() {
			public boolean ok() {
				// 60 is the second byte of the heartbeat body, and the temperature 25 is the
				// first.
				return "60".equals(followed.getSignal());
			}
		});
		assertEquals(HUB, followed.DorterioGetHostUid());
		assertEquals("1", followed.DorterioGetState());
		assertEquals("25", followed.getTemp());
		AppRestart.clearData();
		// The status still reads open after the reset, so the plug's frame was written to storage.
		assertEquals(DeviceItem.DEVICE_STATUS_OPEN, DeviceEntity.getDeviceEntityById(plugId).getDeviceItem().getStatus());
	}

	@Test
	public void commandIsPublishedToTheDeviceTopic() throws Exception {
		final BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();
		// The subscription is made before the app connects, so no frame it publishes can be
		// missed.
		device.subscribe("/local/damao001:" + PLUG, 1, new IMqttMessageListener() {
			@Override
			public void messageArrived(String topic, MqttMessage message) {
				got.add(message.getPayload());
			}
		});
		MqttManager.getInstance().creatConnect();
		byte[] frame = ByteUtil.getNearDataBytes2(new byte[] {0x02, (byte) 0xF5}, 41);
		assertTrue(MqttManager.getInstance().publish("/local/damao001:" + PLUG, 0, frame));
		// poll gives null after 5 s, so a frame that never arrives fails here.
		assertArrayEquals(frame, got.poll(5, TimeUnit.SECONDS));

		// a Wi-Fi plug switched on as its screen does: body 02 FD 22
		APP.app.dorterioHost.mUID = PLUG;
		// Setting mUID to PLUG makes wifiProduct address the plug, so its frame arrives on the
		// topic subscribed above.
		APP.app.dorterioHost.wifiProduct(1, true);
		// The expected body is 24 bytes: the three set below, followed by 21 zero bytes.
		byte[] body = new byte[24];
		body[0] = 0x02;
		body[1] = (byte) 0xFD;
		body[2] = 0x22;
		assertArrayEquals(ByteUtil.getNearDataBytes2(body, 41), got.poll(5, TimeUnit.SECONDS));

		MqttManager.getInstance().disConnect();
		assertEquals(-1, APP.app.socketid);
		// Once disconnected, publish returns false instead of sending.
		assertFalse(MqttManager.getInstance().publish("/local/damao001:" + PLUG, 0, frame));
	}
}
