// Stands in for one device of DeviceStandIn (a gateway host or a Wi-Fi product; devices are not rebuilt):
// what it keeps, and how it answers a command body (the body of a near frame, ByteUtil.getNearDataBytes2).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device, kept state in public fields a test reads. The UID's last four characters give its
 * type: 0000 big host, 0001 small host, the others Wi-Fi products (0002 strip, 0003 plug, 0004
 * light belt, 0005 curtain, 0006 valve, 0007 five-hole outlet, 0008-000A adaptors, 000B full
 * strip, 000C MG light, 000D metering plug, 000E aroma diffuser, 0014 RGB bulb).
 */
public class Device {
	public final String uid;
	public final String suffix;
	/** on this LAN: answers discovery and (the first LAN host) UDP commands */
	public volatile boolean lan = true;
	/** the router it joined; null while waiting for Wi-Fi setup */
	public volatile String ssid, password;
	/** set up by one-key setup ("GS-LINK"): answers "GS-FIND" */
	public volatile boolean linked;
	/** TCP port of its "BC" frames, given in its discovery reply */
	public volatile int tcpPort;
	/**
	 * Reported state byte (03 FD byte 2): switches one bit per channel (plug, valve, adaptors:
	 * channel p = bit p+4; strip and five-hole outlet: port n = bit n-1); curtain the last handle
	 * (1 open, 2 stop, 3 close); aroma diffuser its mode.
	 */
	public volatile int status;
	/** lights: on, brightness 0-100, colour, mode (02 F6 byte 3) and effect (02 F6 byte 2) */
	public volatile boolean on;
	public volatile int brightness = 100, red, green, blue, mode, effect;
	/** curtain: 0 closed to 100 open */
	public volatile int position;
	/** firmware "xyz" (reported as "uid:xyz"); update is what 04 11 installs, null none */
	public volatile String version = "100", update;
	/** host heartbeat values */
	public volatile int temperature = 25, signal = 80;
	/** metering plug readings: power W, voltage V, current, energy count (3600000 = 1 kWh) */
	public volatile int power, voltage = 220, current, energy;
	/** power-loss memory (Wifikeep byte 9) */
	public volatile int keep;
	/** timers: 37-byte records (name 0-19, state 21, switch 22, week 23, repeat 24, id 29-32, time 33-36), host command after */
	public final List<byte[]> timers = new CopyOnWriteArrayList<byte[]>();
	/** codes this host gave in study replies, and the learned/RF codes it was told to send (01 FA/FB/FC ...) */
	public final List<byte[]> learned = new CopyOnWriteArrayList<byte[]>();
	public final List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
	/** two-way switches paired with this host, by their 8-character code */
	public final Map<String, SubDevice> subDevices = new ConcurrentHashMap<String, SubDevice>();
	/** sensor ids paired with this host */
	public final List<Integer> sensors = new CopyOnWriteArrayList<Integer>();
	/** the sensor paired by the last pairing request, handed again to the app's confirming request */
	public Integer confirming;
	/** IFTTT rules (IftttInfo JSON as IftttListActivity sends them) */
	public final List<JSONObject> rules = new CopyOnWriteArrayList<JSONObject>();
	/** every command body received, in order */
	public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();

	DeviceStandIn standIn;
	/** how long after a study command the learned code comes (the app listens only after sending) */
	public static long LEARN_MS = 300;

	public Device(String uid) {
		this.uid = uid;
		this.suffix = uid.substring(uid.length() - 4);
	}

	public boolean isHost() {
		return suffix.equals("0000") || suffix.equals("0001");
	}

	/** A two-way RF switch: type = its channel-type digit (1-3 lamps, 4 five-hole outlet, 5 six-port outlet). */
	public static class SubDevice {
		public final int type;
		/** the 8-character code the app gave at pairing; null while waiting to be paired */
		public volatile String code;
		/** state bits as reported (01 FD byte 2) */
		public volatile int bits;

		public SubDevice(int type) {
			this.type = type;
		}
	}

	/** Answers one command body; returns the reply bodies (none for commands without a reply). */
	public synchronized List<byte[]> command(byte[] b) {
		received.add(b);
		List<byte[]> out = new ArrayList<byte[]>();
		if (b.length < 2) {
			return out;
		}
		switch ((b[0] & 0xFF) << 8 | b[1] & 0xFF) {
		case 0x00FB: // learn IR, 315M, 433M, sweep steps, IR code
		case 0x00FE:
		case 0x00FF:
		case 0x00F8:
		case 0x00F9:
		case 0x00FC:
			try { // the code comes when the user presses the remote's key, not at once
				Thread.sleep(LEARN_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] code = (uid.substring(8, 12) + String.format("%04d", learned.size() + 1)).getBytes(StandardCharsets.US_ASCII);
			learned.add(code);
			byte[] learn = new byte[24];
			learn[1] = b[1];
			System.arraycopy(code, 0, learn, 4, 8);
			out.add(learn);
			break;
		case 0x00F6: // bind a two-way switch with the app's code: the first waiting switch takes it
			SubDevice waiting = standIn == null ? null : standIn.takeSwitch();
			if (waiting != null && b.length >= 12) {
				waiting.code = new String(b, 4, 8, StandardCharsets.US_ASCII);
				subDevices.put(waiting.code, waiting);
				out.add(sub(0x00, 0, waiting));
			}
			break;
		case 0x00F5: // two-way status
			SubDevice queried = b.length >= 12 ? subDevices.get(new String(b, 4, 8, StandardCharsets.US_ASCII)) : null;
			if (queried != null) {
				out.add(sub(0x01, queried.bits, queried));
			}
			break;
		case 0x01FD: // two-way switch: 01 FD <channel mask, 0x80 on> 00 <code>; 24-byte forms are recorded only
			SubDevice s = b.length == 12 ? subDevices.get(new String(b, 4, 8, StandardCharsets.US_ASCII)) : null;
			if (s == null) {
				sent.add(b);
				break;
			}
			int mask = s.type == 5 ? b[2] & 0x3F : (b[2] & 0x07) << 4;
			s.bits = (b[2] & 0x80) != 0 ? s.bits | mask : s.bits & ~mask;
			out.add(sub(0x01, s.bits, s));
			break;
		case 0x0410: // firmware version
			byte[] v = new byte[24];
			v[0] = 0x04;
			v[1] = 0x10;
			byte[] text = (uid + ":" + version).getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(text, 0, v, 4, Math.min(20, text.length));
			out.add(v);
			break;
		case 0x0411:
			if (update != null) {
				version = update;
			}
			break;
		case 0x02F5:
			out.add(state(0xFD));
			break;
		case 0x02FD:
			wifi(b);
			out.add(state(0xFD));
			break;
		case 0x02F6: // colour / effect of lights
			on = true;
			effect = b[2] & 0xFF;
			mode = b[3] & 0xFF;
			if (effect == 5 && b[8] == 0) {
				red = b[4] & 0xFF;
				green = b[5] & 0xFF;
				blue = b[6] & 0xFF;
			}
			brightness = b[7] & 0xFF;
			out.add(state(0xF6));
			break;
		case 0x02FE: // metering read, or (byte 4 B0) delete the timer with the ASCII id
			if (b.length > 5 && b[4] == (byte) 0xB0) {
				removeTimer(new String(b, 5, b.length - 5, StandardCharsets.US_ASCII).trim());
				out.add(timerList(0xA2));
			} else if (suffix.equals("000D")) { // metering plug: its readings as text from byte 24
				byte[] m = (power + ":" + voltage + ":" + current + ":" + energy).getBytes(StandardCharsets.US_ASCII);
				byte[] r = Arrays.copyOf(state(0xFE), 24 + m.length);
				System.arraycopy(m, 0, r, 24, m.length);
				out.add(r);
			} else {
				out.add(state(0xFE));
			}
			break;
		case 0x02A0: // add a timer: 24-byte header, record, host command
			if (b.length >= 24 + 37) {
				timers.add(Arrays.copyOfRange(b, 24, b.length));
				out.add(reply(0x03, 0xA0, 1));
			}
			break;
		case 0x02A3: // alter the timer with the record's id
			if (b.length >= 24 + 37) {
				byte[] rec = Arrays.copyOfRange(b, 24, b.length);
				for (int i = 0; i < timers.size(); i++) {
					if (timerId(timers.get(i)) == timerId(rec)) {
						timers.set(i, rec);
					}
				}
				out.add(reply(0x03, 0xA3, 1));
			}
			break;
		case 0x02A2: // delete one timer: ASCII id from byte 4
			removeTimer(new String(b, 4, b.length - 4, StandardCharsets.US_ASCII).trim());
			out.add(timerList(0xA2));
			break;
		case 0x02A1:
			out.add(timerList(0xA1));
			break;
		case 0x02F2:
			timers.clear();
			out.add(reply(0x03, 0xF2, 1));
			break;
		case 0x03FD: // power-loss memory
			keep = b.length > 9 ? b[9] : 0;
			byte[] k = reply(0x04, 0xFD, 0);
			k[9] = (byte) keep;
			out.add(k);
			break;
		default:
			if (b[0] == 0x01) { // a learned or RF code to send
				sent.add(b);
			}
			break;
		}
		return out;
	}

	/** 02 FD: the Wi-Fi product's own switch / light / curtain command. */
	private void wifi(byte[] b) {
		int x = b[2] & 0xFF;
		if (suffix.equals("0002") || suffix.equals("0007")) { // 02 FD <on> <port, 0/FF all>
			int port = b.length > 3 ? b[3] & 0xFF : 0;
			// the five-hole outlet's ports 1, 2, 3 are bits 1, 2, 0 (as MqttCallbackBus reads them)
			int bits = port == 0 || port == 0xFF ? 0x3F : 1 << (suffix.equals("0007") ? port % 3 : port - 1);
			status = x != 0 ? status | bits : status & ~bits;
		} else if (suffix.equals("0004") || suffix.equals("0014")) { // lights (wifilinght, wifiRGBBelt, wifiLightBelt)
			if (x == 0x00 || x == 0x05) {
				on = false;
			} else if (x == 0x01) {
				on = true;
				mode = b[3] & 0xFF;
				if (b[8] == 0) {
					red = b[4] & 0xFF;
					green = b[5] & 0xFF;
					blue = b[6] & 0xFF;
				}
				brightness = b[7] & 0xFF;
			} else if (x == 0x03 || x == 0x06) {
				brightness = b[3] & 0xFF;
			} else {
				on = true;
			}
		} else if (suffix.equals("0005")) { // curtain: 1 open, 2 stop, 3 close
			status = x;
			position = x == 1 ? 100 : x == 3 ? 0 : position;
		} else if (suffix.equals("000E")) {
			status = x;
		} else { // channel p selected by bit p, its state in bit p+4
			int sel = x == 0xFF ? 0x0F : x & 0x0F;
			status = status & ~(sel << 4) | x & sel << 4;
		}
	}

	/** The status report: 03 <FD|F6|FE> state mode ... [20..22] colour [23] effect (24 bytes). */
	byte[] state(int code) {
		byte[] s = reply(0x03, code, status);
		if (suffix.equals("0004") || suffix.equals("0014")) {
			s[2] = (byte) (on ? (code == 0xF6 ? brightness : 0x10 | brightness & ~0x10) : 0);
			s[3] = (byte) mode;
			s[20] = (byte) red;
			s[21] = (byte) green;
			s[22] = (byte) blue;
			s[23] = (byte) effect;
		}
		return s;
	}

	private static byte[] reply(int b0, int b1, int b2) {
		byte[] r = new byte[24];
		r[0] = (byte) b0;
		r[1] = (byte) b1;
		r[2] = (byte) b2;
		return r;
	}

	/** 12-byte two-way report: b0 FD bits type code. */
	private static byte[] sub(int b0, int bits, SubDevice s) {
		byte[] r = new byte[12];
		r[0] = (byte) b0;
		r[1] = (byte) 0xFD;
		r[2] = (byte) bits;
		r[3] = (byte) s.type;
		System.arraycopy(s.code.getBytes(StandardCharsets.US_ASCII), 0, r, 4, 8);
		return r;
	}

	/** 03 <code> 1, 24-byte header, then the 37-byte records. */
	private byte[] timerList(int code) {
		byte[] r = Arrays.copyOf(reply(0x03, code, 1), 24 + 37 * timers.size());
		int at = 24;
		for (byte[] t : timers) {
			System.arraycopy(t, 0, r, at, 37);
			at += 37;
		}
		return r;
	}

	static int timerId(byte[] rec) {
		return rec[29] & 0xFF | (rec[30] & 0xFF) << 8 | (rec[31] & 0xFF) << 16 | (rec[32] & 0xFF) << 24;
	}

	private void removeTimer(String id) {
		for (byte[] t : timers) {
			if (String.valueOf(timerId(t)).equals(id)) {
				timers.remove(t);
			}
		}
	}

	/** The heartbeat body of a host: temperature, signal, 0. */
	byte[] heartbeat() {
		return new byte[] { (byte) temperature, (byte) signal, 0 };
	}
}
