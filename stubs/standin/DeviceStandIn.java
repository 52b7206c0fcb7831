// Stands in for the gateway host, the Wi-Fi products, the RF / two-way switches and the sensors: these are
// devices, not rebuilt. One program, the devices given at its start, on 127.0.0.1 only.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The devices the app talks to, as the app's own code defines the protocols (selcetWifi,
 * SmartLinkExportObject, FindDeviceMacIp, HostApis, HostSocketApis, MqttCallbackBus):
 * <ul>
 * <li>UDP (port 20001): "GS-SEARCH" is answered "GS-DEVICE uid tcpPort" by every device on the LAN;
 * near frames ('B' 'C' len16 id 0 body xor) are host commands, taken by the first host on the LAN and
 * answered with near frames of the same id, sent to the address of the last search, as is a paired sensor's
 * report (fireSensor: near frame id 41, body 28 bytes, 05, bytes 24-26 the sensor id LE, byte 27 1 opened or
 * triggered / 0 closed); "GS-LINK {ssid,password}"
 * sets up every device waiting for Wi-Fi, which then answer "GS-FIND" with "GS-FOUND uid".</li>
 * <li>TCP (each device its own port, given in its discovery reply): "BC" frames ('B' 'C' len32 cmd16 body xor):
 * 0x21 Wi-Fi credentials (reply cmd 0), 0x20 sensor pairing (reply 0x20 {"sensor_id":n}, a sensor in range
 * that this host has not paired, and the same again to the request after; 0x1F none), 0x22 / 0x23 / 0x24
 * IFTTT rules list / add / delete, 0x36 paired sensors (one frame each, then an empty one);
 * anything else is refused with 0x1F.</li>
 * <li>MQTT (setting greensmart.mqtt): each device on the Wi-Fi is a client with the will "offline", takes
 * commands on "/local/damao001:uid" and publishes its replies, states and heartbeats on "/gw/uid" (hosts) or
 * "/dev/uid" (Wi-Fi products; firmware replies on "/dev/uid/V").</li>
 * </ul>
 * Device specs: a 16-character UID (on the Wi-Fi, on the LAN and on MQTT); "?UID" waiting for Wi-Fi setup
 * (on the LAN only, as in AP mode); "~UID" not on this LAN (MQTT only); "twoway:T" a two-way switch of
 * channel type T waiting to be paired; "sensor:N" a door / PIR sensor in range, triggered (id N).
 */
public class DeviceStandIn {
	public static final String SEARCH = "GS-SEARCH", DEVICE = "GS-DEVICE ", LINK = "GS-LINK ", FIND = "GS-FIND",
			FOUND = "GS-FOUND ";
	/** how often hosts send heartbeats and Wi-Fi products their state */
	public static long HEARTBEAT_MS = 3000;
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	public final List<Device> devices = new CopyOnWriteArrayList<Device>();
	/** two-way switches waiting to be paired, and sensors in range */
	public final List<Device.SubDevice> switches = new CopyOnWriteArrayList<Device.SubDevice>();
	public final List<Integer> sensorsInRange = new CopyOnWriteArrayList<Integer>();

	private DatagramSocket udp;
	private volatile SocketAddress searcher;
	private final List<ServerSocket> servers = new CopyOnWriteArrayList<ServerSocket>();
	private final Map<Device, MqttClient> clients = new ConcurrentHashMap<Device, MqttClient>();
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private volatile boolean stopped;

	/** Starts with UDP on 20001 and the devices' TCP servers on ephemeral ports. */
	public static DeviceStandIn start(String... specs) throws IOException {
		return start(20001, 0, specs);
	}

	/**
	 * udpPort: discovery and host commands (the app sends to 20001). tcpPort: the first device's
	 * "BC" port, the next ones counting up; 0 gives each an ephemeral port.
	 */
	public static DeviceStandIn start(int udpPort, int tcpPort, String... specs) throws IOException {
		DeviceStandIn in = new DeviceStandIn();
		for (String spec : specs) {
			if (spec.startsWith("twoway:")) {
				in.switches.add(new Device.SubDevice(Integer.parseInt(spec.substring(7))));
			} else if (spec.startsWith("sensor:")) {
				in.sensorsInRange.add(Integer.parseInt(spec.substring(7)));
			} else {
				Device d = new Device(spec.replaceAll("^[?~]", ""));
				d.standIn = in;
				d.lan = !spec.startsWith("~");
				if (!spec.startsWith("?")) {
					d.ssid = "home";
					d.password = "";
				}
				in.devices.add(d);
			}
		}
		in.udp = bind(udpPort);
		new Thread(new Runnable() {
			public void run() {
				in.receiveUdp();
			}
		}, "standin-udp").start();
		for (Device d : in.devices) {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(LOOPBACK, tcpPort == 0 ? 0 : tcpPort + in.servers.size()));
			d.tcpPort = server.getLocalPort();
			in.servers.add(server);
			in.acceptTcp(server, d);
			if (d.ssid != null) {
				in.setOnline(d, true);
			}
		}
		in.executor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				for (Device d : in.clients.keySet()) {
					in.beat(d);
				}
			}
		}, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
		return in;
	}

	/** The app's UDP port is fixed: while another stand-in (another test run) holds it, wait for it up to three minutes. */
	private static DatagramSocket bind(int port) throws IOException {
		for (int i = 0;; i++) {
			try {
				return new DatagramSocket(new InetSocketAddress(LOOPBACK, port));
			} catch (BindException e) {
				if (i == 1800) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					throw e;
				}
			}
		}
	}

	public Device device(String uid) {
		for (Device d : devices) {
			if (d.uid.equals(uid)) {
				return d;
			}
		}
		return null;
	}

	public void stop() {
		stopped = true;
		executor.shutdownNow();
		udp.close();
		for (ServerSocket s : servers) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		for (MqttClient c : clients.values()) {
			close(c);
		}
		clients.clear();
	}

	/**
	 * Online: connects the device to the broker (will "offline"), subscribes its command topic and
	 * sends a heartbeat or state at once. Offline: publishes "offline", as the broker does for a lost
	 * device, and disconnects.
	 */
	public void setOnline(final Device d, boolean online) {
		MqttClient c = clients.remove(d);
		if (c != null) {
			try {
				c.publish(topic(d), "offline".getBytes(StandardCharsets.US_ASCII), 1, false);
			} catch (MqttException e) {
				e.printStackTrace();
			}
			close(c);
		}
		if (!online) {
			return;
		}
		try {
			c = new MqttClient(System.getProperty("greensmart.mqtt", "tcp://127.0.0.1:1883"), "standin-" + d.uid + "-"
					+ System.nanoTime(), new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setWill(topic(d), "offline".getBytes(StandardCharsets.US_ASCII), 1, false);
			c.setCallback(new MqttCallback() {
				public void connectionLost(Throwable cause) {
				}

				public void messageArrived(String topic, MqttMessage message) {
					byte[] f = message.getPayload();
					if (f.length >= 7) {
						answerMqtt(d, f[4], body(f));
					}
				}

				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			c.connect(options);
			c.subscribe("/local/damao001:" + d.uid, 0);
			clients.put(d, c);
			executor.execute(new Runnable() {
				public void run() {
					beat(d);
				}
			});
		} catch (MqttException e) {
			System.err.println("standin: " + d.uid + " not on MQTT: " + e);
		}
	}

	private static void close(MqttClient c) {
		try {
			c.disconnectForcibly(0, 100);
			c.close();
		} catch (MqttException e) {
			// already down
		}
	}

	/** The first host on the LAN answers UDP host commands. */
	public Device lanHost() {
		for (Device d : devices) {
			if (d.lan && d.isHost()) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Fires sensor id, paired with the LAN host: the host's sensor frame goes to the app as a near
	 * frame (id 41) to the address of the last search. Body 28 bytes: 05, bytes 24-26 the sensor id
	 * (LE), byte 27 the action (1 opened, or a PIR triggered; 0 closed), as HostApis and HostWrapper read it.
	 */
	public void fireSensor(int id, boolean open) throws IOException {
		Device host = lanHost();
		if (host == null || !host.sensors.contains(id) || searcher == null) {
			throw new IllegalStateException("sensor " + id + " is not paired with a host the app has searched");
		}
		byte[] r = new byte[28];
		r[0] = 5;
		r[24] = (byte) id;
		r[25] = (byte) (id >> 8);
		r[26] = (byte) (id >> 16);
		r[27] = (byte) (open ? 1 : 0);
		sendUdp(nearFrame(r, 41), searcher);
	}

	synchronized Device.SubDevice takeSwitch() {
		return switches.isEmpty() ? null : switches.remove(0);
	}

	static String topic(Device d) {
		return (d.isHost() ? "/gw/" : "/dev/") + d.uid;
	}

	/** Near frame: 'B' 'C', body length (2 bytes), id, 0, body, XOR of the bytes before. */
	public static byte[] nearFrame(byte[] body, int id) {
		byte[] f = new byte[body.length + 7];
		f[0] = 'B';
		f[1] = 'C';
		f[2] = (byte) body.length;
		f[3] = (byte) (body.length >> 8);
		f[4] = (byte) id;
		System.arraycopy(body, 0, f, 6, body.length);
		f[f.length - 1] = xor(f);
		return f;
	}

	/** "BC" frame: 'B' 'C', body length (4 bytes), cmd (2 bytes), body, XOR of the bytes before. */
	public static byte[] bcFrame(byte[] body, int cmd) {
		byte[] f = new byte[body.length + 9];
		f[0] = 'B';
		f[1] = 'C';
		for (int i = 0; i < 4; i++) {
			f[2 + i] = (byte) (body.length >> 8 * i);
		}
		f[6] = (byte) cmd;
		f[7] = (byte) (cmd >> 8);
		System.arraycopy(body, 0, f, 8, body.length);
		f[f.length - 1] = xor(f);
		return f;
	}

	private static byte xor(byte[] f) {
		byte x = 0;
		for (int i = 0; i < f.length - 1; i++) {
			x ^= f[i];
		}
		return x;
	}

	private static byte[] body(byte[] f) {
		int len = f[2] & 0xFF | (f[3] & 0xFF) << 8;
		return Arrays.copyOfRange(f, 6, Math.min(6 + len, f.length - 1));
	}

	private void beat(Device d) {
		if (d.isHost()) {
			publish(d, topic(d), nearFrame(d.heartbeat(), 0x07));
		} else {
			publish(d, topic(d), nearFrame(d.state(0xFD), 41));
		}
	}

	private void publish(Device d, String topic, byte[] payload) {
		MqttClient c = clients.get(d);
		if (c == null) {
			return;
		}
		try {
			c.publish(topic, payload, 0, false);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	private void answerMqtt(final Device d, final byte id, final byte[] body) {
		executor.execute(new Runnable() {
			public void run() {
				for (byte[] r : d.command(body)) {
					boolean version = r[0] == 0x04 && r[1] == 0x10 && !d.isHost();
					publish(d, topic(d) + (version ? "/V" : ""), nearFrame(r, id));
				}
			}
		});
	}

	private void receiveUdp() {
		byte[] buf = new byte[4096];
		while (!stopped) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(p);
				byte[] data = Arrays.copyOf(p.getData(), p.getLength());
				String text = new String(data, StandardCharsets.UTF_8);
				if (text.equals(SEARCH)) {
					searcher = p.getSocketAddress();
					for (Device d : devices) {
						if (d.lan) {
							sendUdp((DEVICE + d.uid + " " + d.tcpPort).getBytes(StandardCharsets.US_ASCII), searcher);
						}
					}
				} else if (text.startsWith(LINK)) {
					JSONObject wifi = JSON.parseObject(text.substring(LINK.length()));
					for (Device d : devices) {
						if (d.lan && d.ssid == null) {
							d.linked = true;
							joinWifi(d, wifi);
						}
					}
				} else if (text.equals(FIND)) {
					for (Device d : devices) {
						if (d.linked) {
							sendUdp((FOUND + d.uid).getBytes(StandardCharsets.US_ASCII), p.getSocketAddress());
						}
					}
				} else if (data.length >= 7 && data[0] == 'B' && data[1] == 'C') {
					Device host = lanHost();
					if (host != null) {
						for (byte[] r : host.command(body(data))) {
							if (searcher != null) {
								sendUdp(nearFrame(r, data[4]), searcher);
							}
						}
					}
				}
			} catch (IOException e) {
				if (!stopped) {
					e.printStackTrace();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendUdp(byte[] data, SocketAddress to) throws IOException {
		udp.send(new DatagramPacket(data, data.length, to));
	}

	private void joinWifi(Device d, JSONObject wifi) {
		d.ssid = wifi.getString("ssid");
		d.password = wifi.getString("password");
		if (!clients.containsKey(d)) {
			setOnline(d, true);
		}
	}

	private void acceptTcp(final ServerSocket server, final Device d) {
		new Thread(new Runnable() {
			public void run() {
				while (!stopped) {
					try {
						final Socket s = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serveTcp(s, d);
							}
						}, "standin-tcp-conn").start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "standin-tcp-" + d.uid).start();
	}

	/** "BC" frames of one connection, until the app closes it. */
	private void serveTcp(Socket s, Device d) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[8];
				in.readFully(head);
				int len = head[2] & 0xFF | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
				byte[] body = new byte[len];
				in.readFully(body);
				in.readByte();
				for (byte[] reply : tcp(d, head[6] & 0xFF | (head[7] & 0xFF) << 8, body)) {
					out.write(reply);
				}
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Answers one "BC" command with whole frames, each written at once (callers read one frame per read). */
	List<byte[]> tcp(Device d, int cmd, byte[] body) {
		List<byte[]> out = new ArrayList<byte[]>();
		String text = new String(body, StandardCharsets.UTF_8);
		switch (cmd) {
		case 0x21:
			joinWifi(d, JSON.parseObject(text));
			out.add(bcFrame(new byte[0], 0));
			break;
		case 0x20:
			// the app asks twice: the host pairs a sensor in range that it has not paired yet, then
			// hands the same one again to confirm it
			Integer id = d.confirming;
			d.confirming = null;
			if (id == null) {
				for (Integer inRange : sensorsInRange) {
					if (id == null && !d.sensors.contains(inRange)) {
						id = inRange;
					}
				}
				if (id == null) {
					out.add(bcFrame(new byte[0], 0x1F));
					break;
				}
				d.sensors.add(id);
				d.confirming = id;
			}
			out.add(bcFrame(("{\"sensor_id\":" + id + "}").getBytes(StandardCharsets.UTF_8), 0x20));
			break;
		case 0x22:
			out.add(bcFrame(JSON.toJSONString(d.rules).getBytes(StandardCharsets.UTF_8), 0x22));
			break;
		case 0x23:
			d.rules.add(JSON.parseObject(text));
			out.add(bcFrame(new byte[0], 0x23));
			break;
		case 0x24:
			long ruleId = JSON.parseObject(text).getLongValue("iD");
			for (JSONObject rule : d.rules) {
				if (rule.getLongValue("iD") == ruleId) {
					d.rules.remove(rule);
				}
			}
			out.add(bcFrame(new byte[0], 0x24));
			break;
		case 0x36:
			for (Integer sensor : d.sensors) {
				out.add(bcFrame(new byte[] { (byte) (int) sensor, (byte) (sensor >> 8), (byte) (sensor >> 16),
						(byte) (sensor >> 24) }, 0x36));
			}
			out.add(bcFrame(new byte[0], 0x36));
			break;
		default:
			out.add(bcFrame(new byte[0], 0x1F));
			break;
		}
		return out;
	}

	/** Runs the devices given as arguments (specs as above) until killed; ports 20001 (UDP) and 20000 up (TCP). */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: DeviceStandIn UID|?UID|~UID|twoway:T|sensor:N ...");
			System.exit(2);
		}
		DeviceStandIn in = start(20001, 20000, args);
		for (Device d : in.devices) {
			System.out.println("standin: " + d.uid + " tcp " + d.tcpPort + (d.lan ? " lan" : "") + (d.ssid == null ? " waiting for Wi-Fi" : ""));
		}
		// a line "sensor N open", "sensor N close" or "sensor N trigger" fires paired sensor N
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			try {
				if (w.length != 3 || !w[0].equals("sensor")) {
					throw new IllegalArgumentException("use: sensor N open|close|trigger");
				}
				in.fireSensor(Integer.parseInt(w[1]), !w[2].equals("close"));
			} catch (Exception e) {
				System.err.println("standin: \"" + line + "\" not used: " + e.getMessage());
			}
		}
		Thread.currentThread().join();
	}
}
