package com.garteno.GreenSmartDamao.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceCommandItem;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;
import com.ir.GreenSmart.activity.IrCodeData;

/**
 * Wraps one DeviceItem. The no-arg constructor makes an empty item for callers to fill through
 * getDeviceItem. Commands go out through the shared APP.app.dorterioHost: to the device number for
 * Wi-Fi products (panels above 3000), to the host's UID for devices behind a host.
 */
public class DeviceEntity {

	// 空调风速, kept by AirConditioningActivity
	public Integer fengsu;

	private DeviceItem deviceItem;
	// 1 = edit mode
	private int flag;
	private DeviceCommandList commandList;
	private CustomPanelBean customPanelBean;

	public DeviceEntity() {
		this.deviceItem = new DeviceItem();
	}

	public DeviceEntity(DeviceItem deviceItem) {
		this.deviceItem = deviceItem;
	}

	public static DeviceEntity getDeviceEntityById(int id) {
		return DeviceDataUtils.getInstance().getUserDeviceEntityForID(id);
	}

	public DeviceItem getDeviceItem() {
		return deviceItem;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * The same list is returned on every call, so addCommand followed by save() stores what was
	 * added. It is loaded again when the device id has changed since (a new device gets its id on
	 * save).
	 */
	public DeviceCommandList getCommandList() {
		if (commandList == null || commandList.deviceId != deviceItem.getId()) {
			commandList = new DeviceCommandList(deviceItem.getId());
		}
		return commandList;
	}

	/**
	 * 自定义遥控器的按键, kept as JSON in custom_info
	 */
	public CustomPanelBean getCustomPanelBean() {
		if (customPanelBean == null) {
			if (!TextUtils.isEmpty(deviceItem.getCustom_info())) {
				customPanelBean = JSON.parseObject(deviceItem.getCustom_info(), CustomPanelBean.class);
			}
			if (customPanelBean == null) {
				customPanelBean = new CustomPanelBean();
			}
		}
		return customPanelBean;
	}

	public void saveCustomPanelBean() {
		deviceItem.setCustom_info(JSON.toJSONString(getCustomPanelBean()));
		update();
	}

	/**
	 * The host the device hangs on, or null (Wi-Fi products have host_id -1).
	 */
	public HostEntity getHostEntity() {
		return HostEntity.getHostEntityById(deviceItem.getHost_id());
	}

	private String getHostUid() {
		HostEntity host = getHostEntity();
		return host == null ? null : host.getHostItem().getUid();
	}

	/**
	 * 1 open, 2 closed, 3 offline. A device behind a host is offline while the host is not
	 * connected; a Wi-Fi product while chuan_id is 0 (no status frame since start or since its
	 * "offline" message).
	 */
	public int getStat() {
		HostEntity host = getHostEntity();
		if (host != null) {
			if (host.getConnStat() != HostWrapper.HOST_CONN_STAT_SUCC) {
				return DeviceItem.DEVICE_STATUS_OFFLINE;
			}
		} else if (deviceItem.getPanel_id() > 3000 && deviceItem.getChuan_id() == 0) {
			return DeviceItem.DEVICE_STATUS_OFFLINE;
		}
		return deviceItem.getStatus();
	}

	/**
	 * Own picture if set, else the panel's icon; grey unless open.
	 */
	public void showIcon(ImageView iv) {
		if (deviceItem.getPic() != null) {
			iv.setImageBitmap(deviceItem.getPicBitmap());
		} else {
			Bitmap bmp = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceItem.getPanel_id()).open);
			if (bmp != null && getStat() != DeviceItem.DEVICE_STATUS_OPEN) {
				bmp = DeviceItem.toGrayscale(bmp);
			}
			iv.setImageBitmap(bmp);
		}
	}

	public void showOpenIcon(ImageView iv) {
		iv.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceItem.getPanel_id()).open));
	}

	/**
	 * Toggles the whole device: on when it is not open now.
	 */
	public void sendCommandSwitch() {
		boolean on = getStat() != DeviceItem.DEVICE_STATUS_OPEN;
		int panel = deviceItem.getPanel_id();
		String no = deviceItem.getNo();
		if (panel > 3000) {
			APP.app.dorterioHost.mUID = no;
			if (panel == 3002) {
				APP.app.dorterioHost.wifiTcl((byte) 0xFF, on);
			} else if (panel == 3006) {
				APP.app.dorterioHost.wififive((byte) 0xFF, on);
			} else if (panel == 3003 || panel == 3008) {
				// mode 101 switches the lamp on as it was
				APP.app.dorterioHost.wifiRGBBelt(on, 0, 101, 0);
			} else {
				APP.app.dorterioHost.wifiProduct(1, on);
			}
			return;
		}
		String hostUid = getHostUid();
		if (hostUid == null) {
			return;
		}
		if (panel == 1001) {
			APP.app.dorterioHost.mUID = hostUid;
			APP.app.dorterioHost.twoWayProduct11(on ? 0x82 : 0x02, no,
					(byte) Integer.parseInt(no.substring(no.length() - 1)));
		} else if (panel == 1004) {
			HostWrapper.sendTwoWay1(hostUid, no, on);
		} else if (panel == 1002) {
			// all six ports (bits 0-5), 0x80 = on
			APP.app.dorterioHost.mUID = hostUid;
			APP.app.dorterioHost.twoWayProduct11(on ? 0xBF : 0x3F, no, (byte) 5);
		} else if (panel == 1003) {
			// One-way RF: keys 2/3 ("1C") or 0/1 hold the on/off codes; no status comes back, so
			// the new state is kept here.
			DeviceCommandEntity cmd = getCommandList().getKey((no.endsWith("1C") ? 2 : 0) + (on ? 0 : 1));
			if (cmd != null) {
				HostWrapper.oneWaySwitch(hostUid, cmd.getDeviceCommandItem().getCmdByte());
				deviceItem.setStatus(on ? DeviceItem.DEVICE_STATUS_OPEN : DeviceItem.DEVICE_STATUS_CLOSE);
				update();
			}
		} else if (panel <= 1000) {
			DeviceCommandEntity cmd = getCommandList().getKey(DeviceCommandItem.POWER_KEY);
			if (cmd != null) {
				HostWrapper.sendInfraredCmd(hostUid, cmd.getDeviceCommandItem().getCmdByte());
			}
		}
	}

	/**
	 * Sends the learned command stored under this key for the device deviceId.
	 */
	public void sendCommandInfraredByKey(int key, int deviceId) {
		DeviceCommandEntity cmd = new DeviceCommandList(deviceId).getKey(key);
		if (cmd != null) {
			byte[] bytes = cmd.getDeviceCommandItem().getCmdByte();
			// an air conditioner's library code: the key steps its state (ir.db kongtiaokey), which picks the code
			if (deviceItem.getPanel_id() == 1 && bytes[0] == 0x01 && bytes[1] == (byte) 0xFC) {
				bytes = new IrCodeData().IrCodeCalculation(key, bytes, deviceId, 33);
			}
			if (bytes != null) {
				HostWrapper.sendInfraredCmd(getHostUid(), bytes);
			}
		}
	}

	public void sendCommandInfraredByCustomButton(CustomPanelButtonBean bean) {
		HostWrapper.sendInfraredCmd(getHostUid(), bean.getCmdByte());
	}

	/**
	 * Switches one outlet (1..6) of a six-way strip: on the host (1002) or over Wi-Fi (3002).
	 */
	public void sendCommandOutlet6Switch(int id, boolean on) {
		if (deviceItem.getPanel_id() > 3000) {
			APP.app.dorterioHost.mUID = deviceItem.getNo();
			APP.app.dorterioHost.wifiTcl((byte) id, on);
		} else {
			// the two-way strip's port N is bit N-1 of the 12-byte two-way command (0x80 = on)
			APP.app.dorterioHost.mUID = getHostUid();
			APP.app.dorterioHost.twoWayProduct11((1 << (id - 1)) | (on ? 0x80 : 0), deviceItem.getNo(), (byte) 5);
		}
	}

	/**
	 * Switches outlet id to the opposite of its state as the host last reported it: the status of
	 * key row id (1 on), which MqttCallbackBus and HostWrapper keep per port.
	 */
	public void sendCommandOutlet6Switch(int id) {
		boolean on = false;
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceItem.getId())) {
			if (item.getKey() == id) {
				on = item.getStatus() == 1;
			}
		}
		sendCommandOutlet6Switch(id, !on);
	}

	public void sendStudyInfraredCmd() {
		HostWrapper.startStudyInfraredCmd(getHostUid());
	}

	public void sendStudy315Cmd() {
		HostWrapper.startStudy315Cmd(getHostUid());
	}

	public void sendStudy433Cmd() {
		HostWrapper.startStudy433Cmd(getHostUid());
	}

	/**
	 * 扫频学习 step 1; step 2 is sendSp1 with the code the host returned.
	 */
	public void sendSp() {
		HostWrapper.startStudySp(getHostUid());
	}

	public void sendSp1(byte[] cmd) {
		HostWrapper.startStudySp1(getHostUid(), cmd);
	}

	public void sendStudyOver() {
		HostWrapper.studyOver(getHostUid());
	}

	/**
	 * Asks the host for the state of this two-way device; the answer arrives as event 194.
	 */
	public void getTwoWayPaoductState() {
		HostWrapper.twoProductStatus(getHostUid(), deviceItem.getNo());
	}

	public void update() {
		DeviceDataUtils.getInstance().updateDeviceEntity(this);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

}
