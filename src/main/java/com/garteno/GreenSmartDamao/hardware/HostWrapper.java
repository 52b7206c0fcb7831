/*
 * Static wrapper around one shared host connection object, APP.app.dorterioHost, and two
 * process-wide lists of registered host uids. Most command methods first write the target uid into
 * the shared mUID field and then call the host method, so each command goes to whichever uid was
 * written last. DorterioConn registers a uid once in both lists and installs callbacks on the
 * shared host. These callbacks decode incoming frames into device and channel status, sensor log
 * records or firmware versions, then post EventBus events for the UI. The online checks read the
 * state strings kept in those lists, and connHostCancelAndDel takes a uid back out of both.
 */
package com.garteno.GreenSmartDamao.hardware;

import android.text.TextUtils;
import android.util.Log;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.db.dataUtils.SensorDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.SensorItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SensorEntity;
import com.dorterio.Smarthome.comm.DorterioUid;
import com.dorterio.Smarthome.comm.NearUid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so the lists below are shared by all callers and change only through
 * DorterioConn and connHostCancelAndDel.
 */
public class HostWrapper {

	public static final int HOST_CONN_STAT_BEING = 0;
	public static final int HOST_CONN_STAT_DONT_START = 3;
	public static final int HOST_CONN_STAT_SUCC = 2;

	/**
	 * Only studySensorCmd reads this list, matching on each entry's mUID; no method in this class
	 * adds to it.
	 */
	public static List<HostApis> hostApisList = new ArrayList<HostApis>();
	/**
	 * Holds one entry per uid registered by DorterioConn, each starting with state "0".
	 */
	public static List<DorterioUid> hostUid = new ArrayList<DorterioUid>();
	/**
	 * Filled in step with hostUid, so a uid is either in both lists or in neither.
	 */
	public static List<NearUid> nearUidList = new ArrayList<NearUid>();

	/**
	 * 判断主机是否在线
	 */
	public static boolean isOnline(String hostNo) {
		// Returns true at the first entry that has both the uid and state "1"; a registered uid
		// still at "0" counts as offline.
		for (DorterioUid uid : hostUid)
			if (uid.DorterioGetHostUid().equals(hostNo)
					&& uid.DorterioGetState().equals("1"))
				return true;
		return false;
	}

	/**
	 * 用于直接改变硬件的状态
	 * 
	 * @param data
	 *            要发送的状态数据
	 */
	public static void oneWaySwitch(String hostNo, byte[] data) {

		// mUID is set on the single shared dorterioHost before each command, so these two steps must
		// stay in this order.
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.oneWaySwitch(data);
	}

	// 用于改变开,关按钮,密码锁状态
	public static void twoProductStatus(String hostNo, String stateString) {

		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.twoWayPaoductState(stateString);
	}

	/** 判断局域网主机是否在线(wifi主机) */
	public static boolean isNearOnline(String hostNo) {
		// Same test as isOnline, run over the LAN list instead.
		for (NearUid uid : nearUidList)
			if (uid.getUid().equals(hostNo) && uid.getState().equals("1"))
				return true;
		return false;
	}

	/**
	 * 添加主机uid并注册主机回调
	 */
	public static void DorterioConn(String uid) {
		// A null uid or one shorter than 10 characters registers nothing and installs no
		// callbacks.
		if (uid == null || uid.length() < 10)
			return;
		System.out.println("====================================aa=========================================");
		// A uid already present in either list ends the call, so a host is registered at most once
		// and the callbacks are not set again for it.
		for (DorterioUid hostUidEntry : hostUid)
			if (hostUidEntry.DorterioGetHostUid().equals(uid))
				return;

		for (NearUid nn : nearUidList)
			if (nn.getUid().equals(uid))
				return;

		System.out.println("======bb======");

		// New entries start at "0", so both online checks return false for this uid until its
		// state becomes "1".
		DorterioUid fUid = new DorterioUid(uid, "0");
		hostUid.add(fUid);

		NearUid nUid = new NearUid(uid, "0", "20000", "0");
		nearUidList.add(nUid);

		// 提供一个接口用于接收目标主机的实时信息,并反馈给上一层
		APP.app.dorterioHost.setCallBackLearn(new HostApis.ListenerCallBackLearn() {

			@Override
			public void callBack(HostApis hostApi, byte[] temp, int productType) {
				// Learn results go out unparsed as event 60, with the raw bytes and the product
				// type attached.
				EventEntity event = new EventEntity(60);
				event.setObj(temp);
				event.setObj2(productType);
				EventBus.getDefault().post(event);
			}
		});

		// 主机状态(灯等控制)
		APP.app.dorterioHost.setCallBackSwitchStatus(new HostApis.ListenerCallBackSwitchStatus() {

			@Override
			public void callBack(byte[] temp) {
				// Bytes 2 to 11 are read below (01 FD bits type code8, as over MQTT), so anything
				// shorter than 12 bytes is dropped.
				if (temp == null || temp.length < 12) {
					return;
				}
				DeviceList deviceList = new DeviceList(2);
				byte[] hostNo1 = new byte[8];
				hostNo1[0] = temp[4];
				hostNo1[1] = temp[5];
				hostNo1[2] = temp[6];
				hostNo1[3] = temp[7];
				hostNo1[4] = temp[8];
				hostNo1[5] = temp[9];
				hostNo1[6] = temp[10];
				hostNo1[7] = temp[11];

				// The 8 code bytes are decoded with the platform default charset.
				String deviceNo = new String(hostNo1);

				// The lookup key is the 8-byte code followed by the type temp[3] in decimal, so
				// "ABCDEFGH" with temp[3] = 2 gives "ABCDEFGH2".
				DeviceEntity device = deviceList.findEntityByNo(deviceNo + temp[3]);
				// A frame for a device not in the list is dropped without any update or event.
				if (device == null) {
					return;
				}
				String stateStr = "";
				// temp[2] is a signed byte, so a negative value gives a 32-digit string; the
				// length check below then clears it and the frame is dropped.
				String arg2Wifi = Integer.toBinaryString(temp[2]);
				System.out.println("udp = " + arg2Wifi);
				// Pads the value to exactly 8 binary digits. For example, temp[2] = 0x25 (37)
				// gives "100101", which becomes "00100101"; 0 gives "0", which becomes "00000000".
				if (arg2Wifi.length() == 1) {
					arg2Wifi = "0000000" + arg2Wifi;
				}
				if (arg2Wifi.length() == 2) {
					arg2Wifi = "000000" + arg2Wifi;
				}
				if (arg2Wifi.length() == 3) {
					arg2Wifi = "00000" + arg2Wifi;
				}
				if (arg2Wifi.length() == 4) {
					arg2Wifi = "0000" + arg2Wifi;
				}
				if (arg2Wifi.length() == 5) {
					arg2Wifi = "000" + arg2Wifi;
				}
				if (arg2Wifi.length() == 6) {
					arg2Wifi = "00" + arg2Wifi;
				}
				if (arg2Wifi.length() == 7) {
					arg2Wifi = "0" + arg2Wifi;
				}
				// 超过8位(负数)时视为无效状态
				if (arg2Wifi.length() != 8) {
					arg2Wifi = "";
				}

				if (!TextUtils.isEmpty(arg2Wifi)) {
					// In arg2Wifi, index 0 is bit 7. Type 5 uses the six low bits (5..0), type 1
					// uses bit 5, type 2 uses bits 6 and 4, and the rest use bits 6..4.
					if (temp[3] == 5) {
						stateStr = arg2Wifi.substring(2, 8);
					} else if (temp[3] == 0x04) {
						stateStr = arg2Wifi.substring(1, 4);
					} else if (temp[3] == 1) {
						stateStr = arg2Wifi.substring(2, 3);
					} else if (temp[3] == 2) {
						stateStr = arg2Wifi.substring(1, 2) + arg2Wifi.substring(3, 4);
					} else {
						stateStr = arg2Wifi.substring(1, 4);
					}
				} else {
					return;
				}

				// Any set bit among the selected bits puts the device in status 1, otherwise
				// status 2. For example, "100101" gives 1 and "000" gives 2.
				if (stateStr.indexOf("1") != -1) {
					device.getDeviceItem().setStatus(1);
				} else {
					device.getDeviceItem().setStatus(2);
				}
				// 根据设备ID获取设备上关联的ITEM
				List<DeviceKeyNameItem> itemList = DeviceKeyNameList
						.getDeviceKeyNameItemListByDeviceId(device.getDeviceItem().getId());

				// 列表为空，说明没关联
				if (itemList.size() == 0) {
					// 设备更新
					device.update();

					// 发送消息更新UI
					EventEntity event = new EventEntity();
					event.setEventId(194);
					event.setObj(arg2Wifi);
					event.setObj2(deviceNo + temp[3]);
					EventBus.getDefault().post(event);
				} else {
					// 列表不为空,说明有ITEM灯
					// 更新ITEM数据
					int index = 0;
					Log.e("callBack3311f", "callBack: " + stateStr.length());
					// index is the list position given to the first character, and character j
					// goes to item index - j, so the channels are mapped in reverse. A
					// single-character state leaves index at 0 and updates item 0 only.
					if (stateStr.length() == 2) {
						index = 1;// 2路
					} else if (stateStr.length() == 3) {
						index = 2;// 3路
					} else if (stateStr.length() == 6) {
						index = 5;// 6路
					}
					for (int j = 0; j < stateStr.length(); j++) {
						// Positions past the end of the linked item list are skipped, so a list
						// shorter than the channel count updates only the items that exist.
						if (index - j >= 0 && index - j < itemList.size()) {
							// For three channels, character 0 is never applied. With "101", j = 1
							// sets item 1 to 2 and j = 2 sets item 0 to 1.
							if (index == 2 && j == 0) {
								continue;

							}
							Log.e("callBack", "callBack: " + index + " " + j);
							DeviceKeyNameItem item = itemList.get(index - j);
							char channelState = stateStr.charAt(j);
							if (channelState == '1') {
								item.setStatus(1);
							} else {
								item.setStatus(2);
							}
							itemList.set(index - j, item);
						}
					}

					// 更新列表数据
					DeviceKeyNameList.updateDeviceKeyNameItemList(itemList);

					// 发送消息更新UI并更新设备
					EventEntity event = new EventEntity();
					event.setEventId(194);
					event.setObj(arg2Wifi);
					event.setObj2(deviceNo + temp[3]);
					EventBus.getDefault().post(event);
					device.update();

					// Only the branch with linked items sets sendflags to 2.
					APP.app.dorterioHost.sendflags = 2;

				}
			}
		});

		// 主机状态(wifi灯)
		APP.app.dorterioHost.setCallBackWifiSwitchStatus(new HostApis.ListenerCallBackWifiSwitchStatus() {
			// Wi-Fi switch status frames reach an empty callback, so nothing is done with them.
			@Override
			public void callBack(byte[] temp) {
			}
		});

		// 传感器触发: the host's LAN sensor frame (05, 28 bytes) hands on bytes 24-27: the sensor
		// number (bytes 24-26, LE) and the action (byte 27, SensorItem.ACTION_OPEN, also a PIR's
		// trigger, or ACTION_CLOSE). The paired door or PIR sensor with that number logs it.
		APP.app.dorterioHost.setCallBackSensor(new HostApis.ListenerCallBackSensor() {
			@Override
			public void callBack(byte[] temp) {
				// Reads bytes 0 to 2 as a little-endian 24-bit number, masking each with 0xFF so
				// no sign is carried in. For example, bytes 01 02 00 give 1 + 2*256 = 513, which
				// becomes "513".
				String no = String.valueOf(temp[0] & 0xFF | (temp[1] & 0xFF) << 8 | (temp[2] & 0xFF) << 16);
				// Loads the full device list for every frame and logs to every matching sensor,
				// not only the first. Each record gets the current date, the time and the action
				// byte, is saved, and is then sent as a sensor event.
				for (DeviceEntity device : new DeviceList(DeviceList.INIT_TYPE_ALL).getList()) {
					int panel = device.getDeviceItem().getPanel_id();
					if ((panel == 2001 || panel == 2002) && no.equals(device.getDeviceItem().getNo())) {
						Date now = new Date();
						SensorEntity sensor = new SensorEntity(new SensorItem(device.getDeviceItem().getId(),
								new SimpleDateFormat("yyyy-MM-dd").format(now), new SimpleDateFormat("HH:mm:ss").format(now), temp[3]));
						SensorDataUtils.getInstance().saveSensorEntity(sensor);
						EventEntity.sendSensorEvent(sensor);
					}
				}
			}
		});

		// 接收主机版本信息
		APP.app.dorterioHost.setCallBackUpdate(new HostApis.ListenerCallBackUpdate() {

			@Override
			public void callBack(byte[] temp) {
				// The text read below starts at offset 4 and is 20 bytes long, so a frame needs at
				// least 24 bytes.
				if (temp == null || temp.length < 24) {
					return;
				}
				// The whole 20-byte window is split on ":", so the frame is used only if it yields
				// exactly two parts and the second part is exactly 3 characters long. For example,
				// "uid:123" becomes version "1.2.3".
				String str = new String(temp, 4, 20);
				if (str.indexOf(":") != -1) {
					String[] st = str.split(":");
					if (st.length == 2) {
						String ui = st[0];
						String version = st[1];
						if (version.length() == 3) {
							String version1 = version.substring(0, 1) + "."
									+ version.substring(1, 2) + "."
									+ version.substring(2, 3);
							System.out.println("ui = " + ui + " version = "
									+ version1);
							DorterioUid f = null;
							// The loop does not break, so the last matching entry wins;
							// DorterioConn keeps uids unique.
							for (DorterioUid u : hostUid) {
								System.out.println("DorterioUid = "
										+ u.DorterioGetHostUid());
								if (u.DorterioGetHostUid().equals(ui)) {
									f = u;
									System.out.println("uid = "
											+ u.DorterioGetHostUid());
								}
							}
							// For a registered host, the version is stored on its list entry and
							// event 201 is posted with no payload. Otherwise the version is set on
							// the last device of list type 3 whose number equals the uid, and
							// event 202 carries that device.
							if (f != null) {
								f.setVersion(version1);
								EventEntity eventis = new EventEntity(201);

								EventBus.getDefault().post(eventis);
							} else {
								DeviceEntity device = null;
								List<DeviceEntity> hostList = new DeviceList(3).getList();

								for (DeviceEntity entity : hostList) {
									if (entity.getDeviceItem().getNo() != null) {
										if (entity.getDeviceItem().getNo()
												.equals(ui)) {
											device = entity;
										}

									}
								}

								if (device != null) {
									device.getDeviceItem().setVersion(
											version1);
									EventEntity eventis = new EventEntity(202);
									eventis.setObj(device);
									EventBus.getDefault().post(eventis);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Installs the same empty Wi-Fi status callback and the same version parsing as DorterioConn,
	 * but registers no uid and sets no other callbacks.
	 */
	public static void DorterioWifiset() {
		APP.app.dorterioHost.setCallBackWifiSwitchStatus(new HostApis.ListenerCallBackWifiSwitchStatus() {
			@Override
			public void callBack(byte[] temp) {
			}
		});

		APP.app.dorterioHost.setCallBackUpdate(new HostApis.ListenerCallBackUpdate() {

			@Override
			public void callBack(byte[] temp) {
				// Follows the same steps as the version callback in DorterioConn: a 24-byte
				// minimum, a split on ":", a 3-digit version, then event 201 or 202.
				if (temp != null && temp.length >= 24) {
					String str = new String(temp, 4, 20);
					if (str.indexOf(":") != -1) {
						String[] st = str.split(":");
						if (st.length == 2) {
							String ui = st[0];
							String version = st[1];
							if (version.length() == 3) {
								String version1 = version.substring(0, 1) + "." + version.substring(1, 2) + "."
										+ version.substring(2, 3);
								System.out.println("ui = " + ui + " version = " + version1);
								DorterioUid f = null;
								for (DorterioUid u : hostUid) {
									System.out.println("DorterioUid = " + u.DorterioGetHostUid());
									if (u.DorterioGetHostUid().equals(ui)) {
										f = u;
										System.out.println("uid = " + u.DorterioGetHostUid());
									}
								}
								if (f != null) {
									f.setVersion(version1);
									EventEntity eventis = new EventEntity(201);

									EventBus.getDefault().post(eventis);
								} else {
									DeviceEntity device = null;
									List<DeviceEntity> hostList = new DeviceList(3).getList();

									for (DeviceEntity entity : hostList) {
										if (entity.getDeviceItem().getNo() != null) {
											if (entity.getDeviceItem().getNo().equals(ui)) {
												device = entity;
											}

										}
									}

									if (device != null) {
										device.getDeviceItem().setVersion(version1);
										EventEntity eventis = new EventEntity(202);
										eventis.setObj(device);
										EventBus.getDefault().post(eventis);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 取消校验并删除主机
	 */
	public static void connHostCancelAndDel(String uid) {
		// Uses the same length guard as DorterioConn, then removes the first matching entry from
		// each list; the callbacks on the shared host stay installed.
		if (uid == null || uid.length() < 10)
			return;
		DorterioUid fUid = null;
		for (DorterioUid hostUidEntry : hostUid)
			if (hostUidEntry.DorterioGetHostUid().equals(uid)) {
				fUid = hostUidEntry;
				break;
			}
		if (fUid != null)
			hostUid.remove(fUid);

		NearUid nUid = null;
		for (NearUid nn : nearUidList)
			if (nn.getUid().equals(uid)) {
				nUid = nn;
				break;
			}
		if (nUid != null)
			nearUidList.remove(nUid);
	}

	/**
	 * Maps a signed byte value into the range 0..255. For example, -1 gives 255 and -128 gives
	 * 128, while values that are already non-negative pass through unchanged.
	 */
	private static int changenum(int num) {

		if (num < 0) {
			num = 255 + num + 1;
		}
		return num;
	}

	/**
	 * hostFlack must not be empty: its last character is the channel and the rest is the device
	 * code. For example, "ABCDEFGH3" gives the code "ABCDEFGH" and channel 3; "7" maps to -1,
	 * which is sent as byte 0xFF, and "8" or any other character sends 0.
	 */
	public static void lampSwitch(String hostNo, String hostFlack,
			boolean statue) {
		int mnum = 0;
		String posit = hostFlack;
		String muid1 = posit.substring(0, posit.length() - 1);
		String position = posit.substring(posit.length() - 1, posit.length());
		if (position.equals("1")) {
			mnum = 1;
		} else if (position.equals("2")) {
			mnum = 2;
		} else if (position.equals("3")) {
			mnum = 3;
		} else if (position.equals("4")) {
			mnum = 4;
		} else if (position.equals("5")) {
			mnum = 5;
		} else if (position.equals("6")) {
			mnum = 6;
		} else if (position.equals("7")) {
			mnum = -1;
		} else if (position.equals("8")) {

		}

		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.lampSwitch(muid1, (byte) mnum, statue);
	}

	/**
	 * Splits hostFlack the same way as lampSwitch, but only "1" to "6" map to a channel; any other
	 * last character, "7" included, sends 0.
	 */
	public static void lampStat(String hostNo, String hostFlack) {
		int mnum = 0;

		String posit = hostFlack;
		String muid1 = posit.substring(0, posit.length() - 1);
		String position = posit.substring(posit.length() - 1, posit.length());
		if (position.equals("1")) {
			mnum = 1;
		} else if (position.equals("2")) {
			mnum = 2;
		} else if (position.equals("3")) {
			mnum = 3;
		} else if (position.equals("4")) {
			mnum = 4;
		} else if (position.equals("5")) {
			mnum = 5;
		} else if (position.equals("6")) {
			mnum = 6;
		}
		System.out
				.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.lampStatus(muid1, (byte) (mnum));

	}

	/**
	 * Writes two uppercase hex digits per byte, padding with a zero where needed. For example,
	 * {0x0A, 0xFF} gives "0AFF", and an empty array gives "".
	 */
	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * 发送学习按键
	 * 
	 * @param hostNo
	 *            目标主机的UID
	 */
	public static void startStudy315Cmd(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.study315M();

	}

	public static void startStudy433Cmd(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.study433M();

	}

	/**
	 * Unlike the other commands, this one leaves the shared host alone and sends only to the first
	 * entry of hostApisList whose mUID equals hostNo; if there is no match, nothing is sent.
	 */
	public static void studySensorCmd(String hostNo) {

		for (HostApis h : hostApisList)
			if (h.mUID.equals(hostNo)) {
				h.studySensor();

				break;
			}
	}

	public static void startStudySp(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.studySP();

	}

	public static void startStudySp1(String hostNo, byte[] data) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.studySP1(data);

	}

	public static void studyOver(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.studyOver();
	}

	public static void startStudyInfraredCmd(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.studyInfrared();

	}

	public static void startStudyIrCodeCmd(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.studyIrCode();

	}

	/**
	 * 发送红外命令
	 * 
	 * @param cmd
	 *            红外指令
	 */
	public static void sendInfraredCmd(String hostNo, byte[] cmd) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.sendCommand(cmd);
	}

	public static void checkWifiUpdate(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.checkWifiUpdate();
	}

	public static void wifiUpdate(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.wifiUpdate();
	}

	public static void checkUpdate(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.checkUpdate();
	}

	public static void update(String hostNo) {
		APP.app.dorterioHost.mUID = hostNo;
		APP.app.dorterioHost.update();
	}

	/***
	 * 设置WiFi
	 */
	public static void setWifi(String hostNo, int wifiSmartConfig,
			String wifiSSID, String wifiPwd) {
		// Passes hostNo as an argument and does not change the shared mUID.
		APP.app.dorterioHost.lampSendWifi(hostNo, wifiSmartConfig, wifiSSID,
				wifiPwd);
	}

	/**
	 * position needs at least 8 characters, and its first 8 are used as the device code. The state
	 * is sent as 0x87 (135) when true and 0x07 (7) when false.
	 */
	public static void sendTwoWay1(String muUid, String position, boolean state) {
		String position1 = position.substring(0, 8);
		String position2 = state ? "87" : "7";
		APP.app.dorterioHost.mUID = muUid;
		APP.app.dorterioHost.twoWayProduct11(Integer.parseInt(position2, 16),
				position1, (byte) 1);
	}

	/**
	 * Pads a number to two digits. For example, 5 gives "05" and 12 gives "12".
	 */
	private static String getStr(int data) {
		if (data < 10) {
			return "0" + data;
		} else {
			return "" + data;
		}
	}
}
