package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.VoiceDataUtils;
import com.garteno.GreenSmartDamao.db.table.VoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice keywords. Adds and deletes stay in this list until save(), which stores the list as
 * the whole set.
 */
public class VoiceList {

	private List<VoiceEntity> list;

	public VoiceList() {
		list = VoiceDataUtils.getInstance().getUserDeviceList();
	}

	public static List<VoiceItem> entityListToItemList(List<VoiceEntity> list) {
		List<VoiceItem> itemList = new ArrayList<VoiceItem>();
		for (VoiceEntity entity : list) {
			itemList.add(entity.getVoiceItem());
		}
		return itemList;
	}

	/**
	 * Appends a keyword for a device key; other starts at "1".
	 */
	public void addCommand(String name, int deviceId, int key, int panelId, String deviceNo, String hostUid) {
		VoiceEntity entity = new VoiceEntity();
		VoiceItem item = entity.getVoiceItem();
		item.setName(name);
		item.setDevice_id(deviceId);
		item.setKey(key);
		item.setPanel_id(panelId);
		item.setNo(deviceNo);
		item.setUid(hostUid);
		item.setOther("1");
		list.add(entity);
	}

	/**
	 * Drops the adds and deletes not saved yet: the list is read again.
	 */
	public void clearsize() {
		list = VoiceDataUtils.getInstance().getUserDeviceList();
	}

	public void deletec(VoiceEntity entity) {
		list.remove(entity);
	}

	public List<VoiceEntity> getList() {
		return list;
	}

	public void save() {
		VoiceDataUtils.getInstance().saveVoiceCommandList(list);
	}

}
