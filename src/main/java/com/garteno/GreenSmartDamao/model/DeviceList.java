package com.garteno.GreenSmartDamao.model;

import com.dorterio.Smarthome.comm.DorterioUid;
import com.dorterio.Smarthome.comm.NearUid;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceCommandDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.DeviceKeyNameDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.PanelDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.SceneCommandDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.VoiceDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of devices read from DeviceDataUtils. getList returns this same list, so callers that
 * change it change this object.
 */
public class DeviceList {

	public static final int INIT_TYPE_FAV = 1;//收藏的设备，按排序号
	public static final int INIT_TYPE_ALL = 2;//所有设备，按添加顺序
	public static final int INIT_TYPE_SORT = 3;//所有设备，按排序号

	/**
	 * Class id 1 (主机) holds the hosts, shown as devices of panel 10000.
	 */
	public static final int CLASS_ID_HOST = 1;
	public static final int PANEL_ID_HOST = 10000;

	private ArrayList<DeviceEntity> list = new ArrayList<DeviceEntity>();

	/**
	 * 空列表, filled by addDevice
	 */
	public DeviceList() {
	}

	/**
	 * A type other than the three constants gives an empty list.
	 */
	public DeviceList(int initType) {
		switch (initType) {
			case INIT_TYPE_FAV:
				list.addAll(DeviceDataUtils.getInstance().getUserDeviceListBySortAndFav());
				break;
			case INIT_TYPE_ALL:
				list.addAll(DeviceDataUtils.getInstance().getUserDeviceList());
				break;
			case INIT_TYPE_SORT:
				list.addAll(DeviceDataUtils.getInstance().getUserDeviceListBySort());
				break;
		}
	}

	private DeviceList(List<DeviceEntity> entities) {
		list.addAll(entities);
	}

	public static List<DeviceItem> entityListToItemList(List<DeviceEntity> list) {
		List<DeviceItem> itemList = new ArrayList<DeviceItem>();
		for (DeviceEntity entity : list) {
			itemList.add(entity.getDeviceItem());
		}
		return itemList;
	}

	/**
	 * 房间中的设备, by sort_num
	 */
	public static DeviceList getRoomDevice(int roomId) {
		return new DeviceList(DeviceDataUtils.getInstance().getUserDeviceListForRoomID(roomId));
	}

	public static DeviceList getUserDeviceListByPanelId(int panelId) {
		return new DeviceList(DeviceDataUtils.getInstance().getUserDeviceListForPanelId(panelId));
	}

	public static DeviceList getUserDeviceListByPanelId(int panelId1, int panelId2) {
		return new DeviceList(DeviceDataUtils.getInstance().getUserDeviceListForPanelId(panelId1, panelId2));
	}

	/**
	 * Adds to this list only; nothing is stored.
	 */
	public void addDevice(DeviceEntity entity) {
		list.add(entity);
	}

	/**
	 * Stores a new device; an id of 0 is replaced by the one the database gives.
	 */
	public void addNew(DeviceEntity entity) {
		DeviceDataUtils.getInstance().saveDeviceEntity(entity);
		list.add(entity);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	/**
	 * Leaves edit mode: clears every flag and returns how many were set.
	 */
	public int closeEditing() {
		int count = 0;
		for (DeviceEntity entity : list) {
			if (entity.getFlag() == 1) {
				entity.setFlag(0);
				count++;
			}
		}
		return count;
	}

	/**
	 * Deletes the device with its commands, key names, scene commands and voice command.
	 */
	private void delete(DeviceEntity entity) {
		int id = entity.getDeviceItem().getId();
		DeviceDataUtils.getInstance().deleteDeviceEntity(entity);
		DeviceCommandDataUtils.getInstance().deleteDeviceCommandListForDeviceID(id);
		DeviceKeyNameDataUtils.getInstance().deleteDeviceKeyNameListForDeviceID(id);
		SceneCommandDataUtils.getInstance().deleteScenceCommandListForDeviceID(id);
		VoiceDataUtils.getInstance().deleteDeviceKeyNameListForDeviceID(id);
		list.remove(entity);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	public void del(int position) {
		delete(list.get(position));
	}

	/**
	 * Deletes the childPos-th device of a class; for the host class, the host.
	 */
	public void deleteDevice(int classId, int childPos) {
		if (classId == CLASS_ID_HOST) {
			getHostList().deleteHost(childPos);
		} else {
			delete(getDevideListByClassId(classId).get(childPos));
		}
	}

	public DeviceEntity findEntityById(int id) {
		for (DeviceEntity entity : list) {
			if (entity.getDeviceItem().getId() == id) {
				return entity;
			}
		}
		return null;
	}

	public DeviceEntity findEntityByNo(String no) {
		for (DeviceEntity entity : list) {
			if (entity.getDeviceItem().getNo().equals(no)) {
				return entity;
			}
		}
		return null;
	}

	public DeviceEntity get(int position) {
		return list.get(position);
	}

	public ArrayList<DeviceEntity> getList() {
		return list;
	}

	public int size() {
		return list.size();
	}

	public HostList getHostList() {
		return new HostList();
	}

	/**
	 * Devices whose panel belongs to the class, in list order. For class 1 the hosts, each as a
	 * device of panel 10000 carrying the host's UID, name, online state, signal, temperature and
	 * whether it was found on the LAN.
	 */
	public List<DeviceEntity> getDevideListByClassId(int classId) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		if (classId == CLASS_ID_HOST) {
			for (HostEntity host : getHostList().getList()) {
				result.add(hostDevice(host));
			}
			return result;
		}
		for (DeviceEntity entity : list) {
			PanelEntity panel = PanelDataUtils.getInstance().getPanelEntityForID(entity.getDeviceItem().getPanel_id());
			if (panel != null && panel.getmPanelItem().getClass_id() == classId) {
				result.add(entity);
			}
		}
		return result;
	}

	private static DeviceEntity hostDevice(HostEntity host) {
		String uid = host.getHostItem().getUid();
		DeviceEntity entity = new DeviceEntity();
		DeviceItem item = entity.getDeviceItem();
		item.setId(host.getHostItem().getId());
		item.setHost_id(host.getHostItem().getId());
		item.setPanel_id(PANEL_ID_HOST);
		item.setName(host.getHostItem().getSsid());
		item.setNo(uid);
		item.setUid(uid);
		item.setStatus(DeviceItem.DEVICE_STATUS_OPEN);
		item.setIsNear("0");
		for (DorterioUid d : HostWrapper.hostUid) {
			if (d.DorterioGetHostUid().equals(uid)) {
				item.setSignal(d.getSignal());
				item.setTemp(d.getTemp());
				item.setVersion(d.getVersion());
			}
		}
		for (NearUid n : HostWrapper.nearUidList) {
			if (n.getUid().equals(uid)) {
				item.setIsNear(n.getState());
			}
		}
		return entity;
	}

	public int getDeviceCountByClass(int classId) {
		return getDevideListByClassId(classId).size();
	}

	public DeviceEntity getDeviceEntity(int classId, int childPos) {
		return getDevideListByClassId(classId).get(childPos);
	}

	/**
	 * Counts of the class's devices that are open, closed and offline.
	 */
	public int[] getDeviceStatusCountByClass(int classId) {
		int[] count = new int[3];
		for (DeviceEntity entity : getDevideListByClassId(classId)) {
			int stat = entity.getStat();
			if (stat >= 1 && stat <= 3) {
				count[stat - 1]++;
			}
		}
		return count;
	}

	/**
	 * Moves one device and numbers the list again through sort_num; update() stores it.
	 */
	public void reorder(int from, int to) {
		list.add(to, list.remove(from));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getDeviceItem().setSort_num(i);
		}
	}

	/**
	 * Stores every device of the list (sort_num, room_id, ...).
	 */
	public void update() {
		DeviceDataUtils.getInstance().updateDeviceList(list);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

}
