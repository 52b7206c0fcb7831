package com.garteno.GreenSmartDamao.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.APP;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN discovery and command replies, against a device on 127.0.0.1 speaking selcetWifi's formats. */
@RunWith(RobolectricTestRunner.class)
public class selcetWifiTest {
	private static final String HUB = "0123456789AB0000", PLUG = "0123456789AB0003";
	private DatagramSocket peer;
	private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
	/**
	 * Holds the address the last SEARCH came from; replies go there, so a search must come before
	 * any command.
	 */
	private volatile SocketAddress app;
	/**
	 * Written by the test thread and read by the device thread, hence volatile; while it is null,
	 * other datagrams are only queued.
	 */
	private volatile byte[] commandReply;

	@Before
	public void startDevice() throws Exception {
		System.setProperty("greensmart.discovery", "127.0.0.1");
		// the port is fixed: wait a little for another run's device to let it go
		for (int i = 0; peer == null; i++) {
			try {
				peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", selcetWifi.PORT));
			} catch (BindException e) {
				// Gives up to 101 bind attempts 100 ms apart, about 10 s, before rethrowing the
				// BindException.
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
						peer.receive(p);
						// Trims the 2048-byte buffer to the datagram's length so that queued
						// arrays compare exactly.
						byte[] data = Arrays.copyOf(p.getData(), p.getLength());
						received.add(data);
						// ISO-8859-1 maps each byte to one char, so any datagram decodes without
						// replacement characters.
						if (new String(data, StandardCharsets.ISO_8859_1).equals(selcetWifi.SEARCH)) {
							app = p.getSocketAddress();
							// the hub answers twice, as on two interfaces
							for (String uid : new String[] {HUB, PLUG, HUB})
								send((selcetWifi.DEVICE + uid + " 20000").getBytes(StandardCharsets.US_ASCII));
						} else if (commandReply != null) {
							// HostApis listens for the reply only after sending
							Thread.sleep(100);
							send(commandReply);
						}
					}
				} catch (Exception closed) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private void send(byte[] data) throws IOException {
		peer.send(new DatagramPacket(data, data.length, app));
	}

	@After
	public void stopDevice() {
		if (peer != null)
			peer.close();
		// nearUidList is static, so entries added by one test would otherwise carry over into the
		// next.
		HostWrapper.nearUidList.clear();
	}

	private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so
		// callbacks posted to it can run; returns null if nothing arrived.
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ref.get();
	}

	private static String describe(ArrayList<st_LanSearchInfo> list) {
		StringBuilder s = new StringBuilder();
		for (st_LanSearchInfo info : list)
			s.append(info.getUID()).append('@').append(info.getIP()).append(':').append(info.getPort()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void searchGivesEachDeviceOnceAndHostsApart() throws Exception {
		final AtomicReference<ArrayList<st_LanSearchInfo>> all = new AtomicReference<ArrayList<st_LanSearchInfo>>();
		final AtomicReference<ArrayList<st_LanSearchInfo>> hosts = new AtomicReference<ArrayList<st_LanSearchInfo>>();
		APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {
			@Override
			public void getWifiDevice(ArrayList<st_LanSearchInfo> list) {
				all.set(list);
			}
		});
		APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
			@Override
			public void getHost(ArrayList<st_LanSearchInfo> list) {
				hosts.set(list);
			}
		});
		// HUB answered twice but is listed once, and devices keep the order of their first
		// answers.
		assertEquals(HUB + "@127.0.0.1:20000 " + PLUG + "@127.0.0.1:20000", describe(await(all)));
		assertEquals(HUB + "@127.0.0.1:20000", describe(await(hosts)));
		assertEquals(selcetWifi.SEARCH, new String(received.poll(), StandardCharsets.US_ASCII));
	}

	@Test
	public void commandReplyReachesHostApis() throws Exception {
		final AtomicReference<ArrayList<String>> uids = new AtomicReference<ArrayList<String>>();
		APP.app.selcetWifi.getWifiDeviceNo(new selcetWifi.GetWifiDiviceNo() {
			@Override
			public void getDeviceNo(ArrayList<String> list) {
				uids.set(list);
			}
		});
		assertEquals("[" + HUB + ", " + PLUG + "]", String.valueOf(await(uids)));
		// Drops the search datagrams so that the next poll returns the command.
		received.clear();

		// the hub is near (as HostApis.nearHostState marks it): commands go by UDP, its reply to the searcher
		HostWrapper.nearUidList.add(new NearUid(HUB, "1", "20000", "127.0.0.1"));
		byte[] status = new byte[24];
		status[0] = 0x01;
		status[1] = (byte) 0xFD;
		status[2] = 0x20;
		commandReply = ByteUtil.getNearDataBytes2(status, Contents.ID_SEND_TO_NEAR_DEV);
		final AtomicReference<byte[]> got = new AtomicReference<byte[]>();
		HostApis host = APP.app.dorterioHost;
		host.setCallBackSwitchStatus(new HostApis.ListenerCallBackSwitchStatus() {
			@Override
			public void callBack(byte[] data) {
				got.set(data);
			}
		});
		host.mUID = HUB;
		byte[] query = new byte[24];
		query[0] = 0x01;
		query[1] = (byte) 0xF5;
		host.sendCommand(query);
		// The query goes out wrapped by getNearDataBytes2 with ID_SEND_TO_NEAR_DEV, the same
		// wrapping the reply carries, and the callback gets the bare 24-byte status back.
		assertArrayEquals(ByteUtil.getNearDataBytes2(query, Contents.ID_SEND_TO_NEAR_DEV), received.poll(5, TimeUnit.SECONDS));
		assertArrayEquals(status, await(got));
	}
}
