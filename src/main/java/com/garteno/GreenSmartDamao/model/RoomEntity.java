/*
 * Wraps a room record and its picture, its device counters and its storage. The counters read the
 * room's devices once, on first use, and keep that list until updateDeviceList reloads it. Each
 * device's state comes from DeviceEntity.getStat, so a device whose host is disconnected counts as
 * offline. del removes the room row, then moves its devices out of the room.
 */
package com.garteno.GreenSmartDamao.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.RoomDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.RoomItem;

/**
 * Wraps one RoomItem; keeps the room's devices for the counters.
 */
public class RoomEntity {

	private RoomItem roomItem;
	// 1 = edit mode
	private int flag;
	/**
	 * Null until the first count or updateDeviceList; it does not follow devices moved later, so
	 * callers reload it.
	 */
	private DeviceList deviceList;

	public RoomEntity() {
		this.roomItem = new RoomItem();
	}

	public RoomEntity(RoomItem roomItem) {
		this.roomItem = roomItem;
	}

	public RoomItem getRoomItem() {
		return roomItem;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * The room's own picture, else its built-in one (picture 0 for an unknown index).
	 */
	public Bitmap getPic() {
		if (!TextUtils.isEmpty(roomItem.getPic())) {
			return roomItem.getPicBitmap();
		}
		Bitmap bmp = BaseFragmentActivity.getPic_Res(roomItem.getPic_res_id());
		return bmp != null ? bmp : BaseFragmentActivity.getPic_Res(0);
	}

	/**
	 * 重新读取房间中的设备
	 */
	public void updateDeviceList() {
		deviceList = DeviceList.getRoomDevice(roomItem.getId());
	}

	/**
	 * A stat of 0 counts every device. For example, devices with states 1, 1 and 3 give count(1) =
	 * 2 and count(0) = 3. States are read again on each call.
	 */
	private int count(int stat) {
		if (deviceList == null) {
			updateDeviceList();
		}
		int count = 0;
		for (DeviceEntity entity : deviceList.getList()) {
			if (stat == 0 || entity.getStat() == stat) {
				count++;
			}
		}
		return count;
	}

	public int getDeviceCount() {
		return count(0);
	}

	public int getDeviceOpenCount() {
		return count(DeviceItem.DEVICE_STATUS_OPEN);
	}

	public int getDeviceCloseCount() {
		return count(DeviceItem.DEVICE_STATUS_CLOSE);
	}

	public int getDeviceOfflineCount() {
		return count(DeviceItem.DEVICE_STATUS_OFFLINE);
	}

	public void save() {
		RoomDataUtils.getInstance().saveRoomEntity(this);
	}

	public void update() {
		RoomDataUtils.getInstance().updateRoomEntity(this);
	}

	/**
	 * Deletes the room; its devices are left in no room (-1).
	 */
	public void del() {
		RoomDataUtils.getInstance().deleteRoomEntity(this);
		// The device rows still carry this room id after the room row is gone, so they are still
		// found here.
		DeviceList devices = DeviceList.getRoomDevice(roomItem.getId());
		for (DeviceEntity entity : devices.getList()) {
			entity.getDeviceItem().setRoom_id(-1);
		}
		// All moved devices are stored in one batch; unlike DeviceList.update, no device event is
		// posted.
		DeviceDataUtils.getInstance().updateDeviceList(devices.getList());
	}

}
