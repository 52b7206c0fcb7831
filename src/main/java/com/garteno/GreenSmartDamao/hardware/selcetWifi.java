package com.garteno.GreenSmartDamao.hardware;

import com.dorterio.IOTC.st_LanSearchInfo;
import com.garteno.GreenSmartDamao.APP;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * LAN discovery of hosts and Wi-Fi devices, and the one UDP socket their replies reach.
 *
 * Search request: the ASCII text "GS-SEARCH", sent from this class's socket to UDP port 20001 of
 * the discovery address (setting greensmart.discovery, default 255.255.255.255).
 * Search reply: the ASCII text "GS-DEVICE <uid> <tcp port>", e.g. "GS-DEVICE 0123456789AB0000 20000",
 * sent back to the request's source. The reply's source address is the device IP.
 * A device sends its replies to HostApis commands (near frames) to the address and port of the
 * last search it answered; a host's sensor report (near frame id 41, body 05, 28 bytes or more) goes
 * to the HostApis sensor callback, and every other datagram that is not a search reply to the HostApis
 * listeners. Searches collect replies for SEARCH_MS; callbacks run on a worker thread.
 */
public class selcetWifi {
	public static final String SEARCH = "GS-SEARCH";
	public static final String DEVICE = "GS-DEVICE ";
	public static final int PORT = 20001;
	static final int SEARCH_MS = 1000;

	private DatagramSocket socket;
	private final Set<List<st_LanSearchInfo>> searches = Collections.newSetFromMap(new IdentityHashMap<List<st_LanSearchInfo>, Boolean>());
	private volatile ArrayList<String> deviceWifistr = new ArrayList<String>();
	private volatile GetInfo getInfo;
	private volatile GetInfos getInfos;
	private volatile GetDouInfos getDouInfos;

	public selcetWifi() {
	}

	/** Starts a search whose UIDs getDeviceWifistr returns. Mode 0 comes from host screens, 1 from the device list; both find every device. */
	public void getDevice(int mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deviceWifistr = uids(search());
			}
		}).start();
	}

	/** UIDs of the last search started by getDevice, as a copy the caller may change. */
	public ArrayList<String> getDeviceWifistr() {
		return new ArrayList<String>(deviceWifistr);
	}

	public void getWifiDevice(final GetWifiDevice cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.getWifiDevice(search());
			}
		}).start();
	}

	/** Hosts only: UIDs ending 0000 (big host) or 0001 (small host). */
	public void getHost(final GetHost cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<st_LanSearchInfo> hosts = new ArrayList<st_LanSearchInfo>();
				for (st_LanSearchInfo info : search()) {
					if (info.getUID().endsWith("0000") || info.getUID().endsWith("0001")) {
						hosts.add(info);
					}
				}
				cb.getHost(hosts);
			}
		}).start();
	}

	public void getWifiDeviceNo(final GetWifiDiviceNo cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.getDeviceNo(uids(search()));
			}
		}).start();
	}

	public void setGetInfo(GetInfo cb) {
		getInfo = cb;
	}

	public void setGetInfos(GetInfos cb) {
		getInfos = cb;
	}

	public void setGetDouInfo(GetDouInfos cb) {
		getDouInfos = cb;
	}

	private static ArrayList<String> uids(List<st_LanSearchInfo> list) {
		ArrayList<String> uids = new ArrayList<String>();
		for (st_LanSearchInfo info : list) {
			uids.add(info.getUID());
		}
		return uids;
	}

	/** Sends one request and returns the devices that answered within SEARCH_MS, one per UID. */
	ArrayList<st_LanSearchInfo> search() {
		ArrayList<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
		synchronized (searches) {
			searches.add(found);
		}
		try {
			byte[] request = SEARCH.getBytes(StandardCharsets.US_ASCII);
			InetAddress to = InetAddress.getByName(System.getProperty("greensmart.discovery", "255.255.255.255"));
			socket().send(new DatagramPacket(request, request.length, to, PORT));
			Thread.sleep(SEARCH_MS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (searches) {
			searches.remove(found);
			return found;
		}
	}

	private synchronized DatagramSocket socket() throws IOException {
		if (socket == null) {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					receive();
				}
			}, "selcetWifi");
			reader.setDaemon(true);
			reader.start();
		}
		return socket;
	}

	private void receive() {
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// A fresh array per packet: HostApis reads it later on another thread.
			byte[] data = Arrays.copyOf(p.getData(), p.getLength());
			try {
				String text = new String(data, StandardCharsets.ISO_8859_1);
				if (text.startsWith(DEVICE)) {
					String[] f = text.trim().split(" ");
					st_LanSearchInfo info = new st_LanSearchInfo(f[1], p.getAddress().getHostAddress(), Integer.parseInt(f[2]));
					synchronized (searches) {
						for (List<st_LanSearchInfo> list : searches) {
							if (!uids(list).contains(info.getUID())) {
								list.add(info);
							}
						}
					}
				} else if (data.length >= 35 && data[4] == 41 && data[6] == 5) {
					// A sensor report comes unasked, from any host: it is read once, whatever was last sent.
					APP.app.dorterioHost.readNearThread(data, data.length - 7);
				} else {
					// Each listener checks the source address and the frame id itself.
					DatagramPacket packet = new DatagramPacket(data, data.length, p.getAddress(), p.getPort());
					GetInfo a = getInfo;
					GetInfos b = getInfos;
					GetDouInfos c = getDouInfos;
					if (a != null) a.getInfo(packet);
					if (b != null) b.getInfos(packet);
					if (c != null) c.getDouInfos(packet);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public interface GetWifiDevice {
		void getWifiDevice(ArrayList<st_LanSearchInfo> list);
	}

	public interface GetHost {
		void getHost(ArrayList<st_LanSearchInfo> list);
	}

	public interface GetWifiDiviceNo {
		void getDeviceNo(ArrayList<String> list);
	}

	public interface GetInfo {
		void getInfo(DatagramPacket packet);
	}

	public interface GetInfos {
		void getInfos(DatagramPacket packet);
	}

	public interface GetDouInfos {
		void getDouInfos(DatagramPacket packet);
	}
}
