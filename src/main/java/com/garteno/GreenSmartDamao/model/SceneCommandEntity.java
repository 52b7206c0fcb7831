package com.garteno.GreenSmartDamao.model;

import android.widget.ImageView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;

/**
 * Wraps one SceneCommandItem: a key of one device, as the device's control screen picked it.
 */
public class SceneCommandEntity {

	private SceneCommandItem item;

	public SceneCommandEntity() {
		this.item = new SceneCommandItem();
	}

	public SceneCommandEntity(SceneCommandItem item) {
		this.item = item;
	}

	public SceneCommandItem getItem() {
		return item;
	}

	/**
	 * The device of the command, or null when it was deleted.
	 */
	public DeviceEntity getDeviceEntity() {
		return DeviceEntity.getDeviceEntityById(item.getDevice_id());
	}

	public void showIcon(ImageView iv) {
		DeviceEntity device = getDeviceEntity();
		if (device != null) {
			device.showIcon(iv);
		}
	}

	/**
	 * Sends the key to the device. Keys as the control screens give them: a learned command's key
	 * (IR, RF, custom button); the two-way state byte (bit 7 = on, low bits = channels) for
	 * 1001/1004; channel * 10 + 2 (on) or + 1 (off) for the multi-way outlets, channel 7 = all
	 * and 8 = none; 1 on / 0 off for single Wi-Fi products; 0 off / 1..4 effects for lamps.
	 */
	public void exeCommand() {
		DeviceEntity device = getDeviceEntity();
		if (device == null) {
			return;
		}
		DeviceItem d = device.getDeviceItem();
		int panel = d.getPanel_id();
		int key = item.getKey();
		String no = d.getNo();
		HostEntity host = device.getHostEntity();
		String hostUid = host == null ? null : host.getHostItem().getUid();
		int channel = key / 10;
		boolean on = key % 10 == 2;
		byte channelByte = (byte) (channel == 7 ? 0xFF : (channel == 8 ? 0 : channel));
		if (panel < 1000 || panel == 1003) {
			DeviceCommandEntity cmd = new DeviceCommandList(d.getId()).getKey(key);
			if (cmd == null) {
				return;
			}
			if (panel == 1003) {
				HostWrapper.oneWaySwitch(hostUid, cmd.getDeviceCommandItem().getCmdByte());
			} else {
				HostWrapper.sendInfraredCmd(hostUid, cmd.getDeviceCommandItem().getCmdByte());
			}
		} else if (panel == 1000) {
			for (CustomPanelButtonBean bean : device.getCustomPanelBean().getIcons()) {
				if (bean.getId() == key) {
					device.sendCommandInfraredByCustomButton(bean);
				}
			}
		} else if (panel == 1001 || panel == 1004) {
			APP.app.dorterioHost.mUID = hostUid;
			APP.app.dorterioHost.twoWayProduct11(key, no, (byte) 1);
		} else if (panel == 1002) {
			HostWrapper.lampSwitch(hostUid, no + channel, on);
		} else if (panel > 3000) {
			APP.app.dorterioHost.mUID = no;
			if (panel == 3002) {
				APP.app.dorterioHost.wifiTcl(channelByte, on);
			} else if (panel == 3006) {
				APP.app.dorterioHost.wififive(channelByte, on);
			} else if (panel == 3007 && key >= 10) {
				APP.app.dorterioHost.wifiProduct(channel - 1, on);
			} else if (panel == 3003 || panel == 3008) {
				if (key == 0) {
					APP.app.dorterioHost.wifiRGBBelt(false, 0, 0, 0);
				} else {
					APP.app.dorterioHost.wifiSpecial(key, 0, 100);
				}
			} else if (panel == 3004) {
				APP.app.dorterioHost.wifiCurtains(key);
			} else {
				APP.app.dorterioHost.wifiProduct(1, key == 1);
			}
		}
	}

}
