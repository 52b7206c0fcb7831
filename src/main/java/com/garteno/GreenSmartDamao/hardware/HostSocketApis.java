package com.garteno.GreenSmartDamao.hardware;

import com.dorterio.Smarthome.comm.NewTimer_Info;
import com.fr.utiles.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The host's TCP API for sensors and timers: one connection to <host ip>:20000 carrying "BC"
 * frames (ByteUtil.getIftttDataBytes: 'B' 'C', body length LE32, cmd LE16, body, XOR byte).
 * (0x20 pairs sensors in AddSecurityProductActivity, 0x21 sets Wi-Fi in HostApis, 0x22-0x24 are
 * IftttListActivity's rules.) A request is answered by a frame with the same cmd; cmd 0x1F is a
 * failure and gives no callback.
 *   0x30 open sensor listening   body none                                   reply none
 *   0x31 learn a sensor          body none                                   reply sensor code address, 4 B
 *   0x32 store a command         body the command bytes                      reply command address, 4 B
 *   0x33 commit a sensor         body code address 4, command address 80, name 14   reply its address, 4 B
 *   0x34 commit a timer          body name 14, command address 80, timer 10 (NewTimer_Info)   reply its address, 4 B
 *   0x35 delete a sensor         body sensor address, 4 B                    reply none
 *   0x36 list sensors            body none    replies one frame per sensor (address, 4 B), then one with an empty body
 * Every callback runs on a worker thread.
 */
public class HostSocketApis {
	static final int PORT = 20000;
	static final int FAILED = 0x1F, LISTEN_OPEN = 0x30, SENSOR_STUDY = 0x31, ADD_COMMAND = 0x32,
			SENSOR_COMMIT = 0x33, TIME_COMMIT = 0x34, SENSOR_DELETE = 0x35, SENSOR_LIST = 0x36;

	private final String ip;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;

	public HostSocketApis(String ip) {
		this.ip = ip;
	}

	public void connect(final HostSocketConnectCallBack cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (HostSocketApis.this) {
						closeSocket();
						socket = new Socket();
						try {
							socket.connect(new InetSocketAddress(ip, PORT), 5000);
						} catch (IOException e) {
							closeSocket();
							throw e;
						}
						in = new DataInputStream(socket.getInputStream());
						out = socket.getOutputStream();
					}
					cb.callBack();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void hostListenOpen(final HostSocketSensorHostListenOpenCallBack cb) {
		request(LISTEN_OPEN, new byte[0], new Reply() {
			public boolean reply(byte[] body) {
				cb.callBack();
				return false;
			}
		});
	}

	public void sensorStudy(final HostSocketSensorStudyCallBack cb) {
		request(SENSOR_STUDY, new byte[0], new Reply() {
			public boolean reply(byte[] body) {
				cb.callBack(body);
				return false;
			}
		});
	}

	public void sensorAndTimeAddCommand(final HostSocketSensorAndTimeAddCommandCallBack cb, byte[] cmdByte) {
		request(ADD_COMMAND, cmdByte, new Reply() {
			public boolean reply(byte[] body) {
				cb.callBack(body);
				return false;
			}
		});
	}

	/** Stores the two-way switch command HostWrapper.sendTwoWay1 sends: 01 FD (on 87, off 07) 00, code(8). */
	public void timeAddCustomCmdForSwitch(HostSocketSensorAndTimeAddCommandCallBack cb, String deviceNo, boolean isOn) {
		byte[] cmd = new byte[12];
		cmd[0] = 0x01;
		cmd[1] = (byte) 0xFD;
		cmd[2] = (byte) (isOn ? 0x87 : 0x07);
		System.arraycopy(deviceNo.getBytes(StandardCharsets.US_ASCII), 0, cmd, 4, 8);
		sensorAndTimeAddCommand(cb, cmd);
	}

	public void sensorCommitToHost(final HostSocketSensorOrTimeCommitCallBack cb, byte[] sensorCodeAddr, byte[] sensorCmdAddr, String name) {
		byte[] body = new byte[4 + 80 + 14];
		System.arraycopy(sensorCodeAddr, 0, body, 0, 4);
		System.arraycopy(sensorCmdAddr, 0, body, 4, 80);
		putName(body, 84, name);
		request(SENSOR_COMMIT, body, commitReply(cb));
	}

	/** timeStart "HH:mm"; timeRepeat one '0'/'1' per day, Sunday first ("" = once). */
	public void timeCommitToHost(HostSocketSensorOrTimeCommitCallBack cb, String ifName, byte[] timeCmdAddr, String timeStart, String timeRepeat) {
		String[] hm = timeStart.split(":");
		NewTimer_Info timer = new NewTimer_Info(String.valueOf((char) (timeRepeat.contains("1") ? 1 : 0)),
				String.valueOf((char) Integer.parseInt(hm[1])), String.valueOf((char) Integer.parseInt(hm[0])), timeRepeat);
		byte[] body = new byte[14 + 80 + 10];
		putName(body, 0, ifName);
		System.arraycopy(timeCmdAddr, 0, body, 14, 80);
		System.arraycopy(timer.getbuf(), 0, body, 94, 10);
		request(TIME_COMMIT, body, commitReply(cb));
	}

	public void sensorDelete(final HostSocketSensorAndTimeDeleteCallBack cb, byte[] id) {
		request(SENSOR_DELETE, Arrays.copyOf(id, 4), new Reply() {
			public boolean reply(byte[] body) {
				cb.callBack();
				return false;
			}
		});
	}

	public void sensorGetList(final HostSocketSensorGetListCallBack cb) {
		request(SENSOR_LIST, new byte[0], new Reply() {
			public boolean reply(byte[] body) {
				if (body.length == 0) {
					cb.callBackEnd();
					return false;
				}
				cb.callBack(body);
				return true;
			}
		});
	}

	private static Reply commitReply(final HostSocketSensorOrTimeCommitCallBack cb) {
		return new Reply() {
			public boolean reply(byte[] body) {
				cb.callBack(body);
				return false;
			}
		};
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Name as bytes, cut to 14. */
	private static void putName(byte[] body, int off, String name) {
		byte[] b = name.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, body, off, Math.min(b.length, 14));
	}

	/** Replies with the request's cmd go to r while it returns true. */
	private interface Reply {
		boolean reply(byte[] body);
	}

	private void request(final int cmd, final byte[] body, final Reply r) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (HostSocketApis.this) {
					try {
						out.write(ByteUtil.getIftttDataBytes(body, cmd));
						out.flush();
						while (true) {
							byte[] frame = readFrame();
							int c = frame[6] & 0xFF;
							if (c == FAILED) {
								return;
							}
							if (c == cmd && !r.reply(Arrays.copyOfRange(frame, 8, frame.length - 1))) {
								return;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private byte[] readFrame() throws IOException {
		byte[] head = new byte[8];
		in.readFully(head);
		int len = (head[2] & 0xFF) | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
		byte[] frame = Arrays.copyOf(head, len + 9);
		in.readFully(frame, 8, len + 1);
		return frame;
	}

	public interface HostSocketConnectCallBack {
		void callBack();
	}

	public interface HostSocketSensorHostListenOpenCallBack {
		void callBack();
	}

	public interface HostSocketSensorStudyCallBack {
		void callBack(byte[] sensorCodeAddr);
	}

	public interface HostSocketSensorAndTimeAddCommandCallBack {
		void callBack(byte[] cmdAddr);
	}

	public interface HostSocketSensorOrTimeCommitCallBack {
		void callBack(byte[] addr);
	}

	public interface HostSocketSensorAndTimeDeleteCallBack {
		void callBack();
	}

	public interface HostSocketSensorGetListCallBack {
		void callBack(byte[] addrList);

		void callBackEnd();
	}
}
