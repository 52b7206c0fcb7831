/*
 * Builds frames with ByteUtil, checks them byte by byte, and then feeds them to the app's readers.
 * Those readers are HostApis.readNearThread, whose listeners fire through the main looper,
 * HostApis.TcpProcessAppData, and MqttCallbackBus.messageArrived, which posts parsed timer records
 * on the EventBus. Callbacks fill AtomicReference holders, and the test reads them through await.
 * The timer test first clears the app's data and registers one device whose number matches the
 * MQTT topic.
 */
package com.fr.utiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.pc.ioc.event.EventBus;
import com.dorterio.Smarthome.comm.Translate;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.table.WifiTimerItem;
import com.garteno.GreenSmartDamao.hardware.Contents;
import com.garteno.GreenSmartDamao.hardware.HostApis;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttCallbackBus;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames ByteUtil builds, read back by the app's own readers (HostApis, MqttCallbackBus). */
@RunWith(RobolectricTestRunner.class)
public class ByteUtilTest {

	/**
	 * XOR of every byte except the last one, which is the value the frame's last byte must equal.
	 * An empty array gives 0.
	 */
	private static byte xor(byte[] frame) {
		byte x = 0;
		for (int i = 0; i < frame.length - 1; i++)
			x ^= frame[i];
		return x;
	}

	/**
	 * Polls at most 500 times at 10 ms, about 5 s in all, idling the main looper each round so
	 * callbacks posted to it run. On timeout it returns null, which makes the assertArrayEquals
	 * that follows fail.
	 */
	private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ref.get();
	}

	@Test
	public void nearFrameIsReadByHostApis() throws Exception {
		byte[] body = new byte[300];
		body[0] = 0x01;
		body[1] = (byte) 0xFD;
		body[299] = 0x55;
		byte[] frame = ByteUtil.getNearDataBytes2(body, Contents.ID_SEND_TO_NEAR_DEV);
		// A 300-byte body gets 7 more bytes, for 307. Among them the test checks "BC" at 0, a
		// two-byte length at 2, the id at 4 and the trailing XOR byte.
		assertEquals(306 + 1, frame.length);
		assertEquals("BC", new String(frame, 0, 2, StandardCharsets.US_ASCII));
		// HostApis reads the body length from bytes 2..3 and the id from byte 4
		assertEquals(300, Translate.vtolh(new byte[] {frame[2], frame[3]}));
		// The test expects the id byte written for Contents.ID_SEND_TO_NEAR_DEV to be 41.
		assertEquals(41, frame[4]);
		assertEquals(xor(frame), frame[frame.length - 1]);

		// a device's status body (01 ...) reaches the switch-status listener, a learn reply (00 FB) the learn
		// listener with byte 0 set to 1
		HostApis host = APP.app.dorterioHost;
		final AtomicReference<byte[]> status = new AtomicReference<byte[]>();
		final AtomicReference<byte[]> learned = new AtomicReference<byte[]>();
		host.setCallBackSwitchStatus(new HostApis.ListenerCallBackSwitchStatus() {
			@Override
			public void callBack(byte[] data) {
				status.set(data);
			}
		});
		host.setCallBackLearn(new HostApis.ListenerCallBackLearn() {
			@Override
			public void callBack(HostApis h, byte[] data, int isOK) {
				learned.set(data);
			}
		});
		// Passes the body length (300), not the frame length, and the status listener then gets
		// exactly the 300 body bytes.
		host.readNearThread(frame, 300);
		assertArrayEquals(body, await(status));
		byte[] learn = new byte[24];
		learn[1] = (byte) 0xFB;
		learn[23] = 9;
		host.readNearThread(ByteUtil.getNearDataBytes2(learn, Contents.ID_SEND_TO_NEAR_DEV), learn.length);
		// The learn listener receives the body with byte 0 set to 1, so the expected array is
		// changed the same way before the comparison.
		learn[0] = 0x01;
		assertArrayEquals(learn, await(learned));
	}

	@Test
	public void bcFrameIsCheckedByHostApis() {
		byte[] body = "{\"ssid\":\"home\",\"password\":\"pw\"}".getBytes(StandardCharsets.UTF_8);
		// Adds 9 bytes around the body. The body length is an int at offset 2, the command 0x0121
		// sits low byte first at 6 and 7, and the body starts at 8.
		byte[] frame = ByteUtil.getIftttDataBytes(body, 0x0121);
		assertEquals(body.length + 9, frame.length);
		assertEquals(body.length, ByteUtil.bytesToInt(frame, 2));
		assertEquals(0x21, frame[6]);
		assertEquals(0x01, frame[7]);
		assertEquals('{', frame[8]);
		// An intact frame yields "123". Flipping one bit inside the body, at offset 10, makes the
		// check fail and the method return null.
		assertEquals("123", APP.app.dorterioHost.TcpProcessAppData(frame, frame.length));
		frame[10] ^= 1;
		assertNull(APP.app.dorterioHost.TcpProcessAppData(frame, frame.length));
	}

	@Test
	public void timerRecordIsReadByMqttCallbackBus() throws Exception {
		// Empties the database, caches and bus subscribers, so only the device added below can
		// match the topic.
		AppRestart.clearData();
		DeviceEntity plug = new DeviceEntity();
		plug.getDeviceItem().setNo("0123456789AB0003");
		plug.getDeviceItem().setPanel_id(3001);
		plug.getDeviceItem().setHost_id(-1);
		// The device's number must equal the last segment of the topic passed to messageArrived.
		new DeviceList(2).addNew(plug);

		// list reply 03 A1, a 24-byte header, one 37-byte record as WifiProductTimerAddActivity writes it
		byte[] body = new byte[24 + 37];
		body[0] = 0x03;
		body[1] = (byte) 0xA1;
		byte[] record = new byte[37];
		System.arraycopy("Morning".getBytes(StandardCharsets.US_ASCII), 0, record, 0, 7);
		record[21] = 1;
		record[22] = 0x11;
		record[23] = 0x7F;
		record[24] = 1;
		System.arraycopy(ByteUtil.integerToBytes(0x00C0FFEE, 4), 0, record, 29, 4);
		// The record layout used here puts the ASCII name from 0, the week mask 0x7F at 23, the id
		// at 29 and the time in seconds at 33. The id and time are four bytes each, written by
		// integerToBytes.
		System.arraycopy(ByteUtil.integerToBytes(1700000000, 4), 0, record, 33, 4);
		System.arraycopy(record, 0, body, 24, 37);

		final AtomicReference<EventEntity> got = new AtomicReference<EventEntity>();
		Object listener = new Object() {
			public void onEvent(EventEntity e) {
				if (e.getEventId() == 188)
					got.set(e);
			}
		};
		// Only events with id 188 are kept. The listener is removed in finally, so events from
		// later tests never reach it.
		EventBus.getDefault().register(listener);
		try {
			new MqttCallbackBus().messageArrived("/dev/0123456789AB0003",
					new MqttMessage(ByteUtil.getNearDataBytes2(body, Contents.ID_SEND_TO_NEAR_DEV)));
		} finally {
			EventBus.getDefault().unregister(listener);
		}
		@SuppressWarnings("unchecked")
		List<WifiTimerItem> timers = (List<WifiTimerItem>) got.get().getObj();
		assertEquals(1, timers.size());
		assertEquals("Morning", timers.get(0).getName());
		assertEquals(0x00C0FFEE, timers.get(0).getId());
		// The stored four bytes are seconds, and getTimer returns milliseconds: 1700000000 × 1000.
		assertEquals(1700000000000L, timers.get(0).getTimer());
		assertEquals(0x7F, timers.get(0).getWeek());
		// IFTTT values carry the bytes unsigned
		assertArrayEquals(new int[] {0, 127, 128, 255}, ByteUtil.GetintBybyte(new byte[] {0, 127, -128, -1}));
	}
}
