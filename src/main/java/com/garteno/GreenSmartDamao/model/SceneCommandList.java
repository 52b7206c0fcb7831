package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.SceneCommandDataUtils;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of one scene by sort_num (or of one device, across scenes). Edits stay in memory
 * until save() or update(). getList returns this same list.
 */
public class SceneCommandList {

	private List<SceneCommandEntity> list;
	// null for a list by device
	private SceneEntity sceneEntity;

	SceneCommandList(SceneEntity sceneEntity) {
		this.sceneEntity = sceneEntity;
		int sceneId = sceneEntity.getItem().getId();
		// a scene not saved yet (id 0) has no commands
		list = sceneId == 0 ? new ArrayList<SceneCommandEntity>()
				: SceneCommandDataUtils.getInstance().getSceneCommandListForSceneIDAndSort(sceneId);
	}

	private SceneCommandList(List<SceneCommandEntity> list) {
		this.list = list;
	}

	public static List<SceneCommandItem> entityListToItemList(List<SceneCommandEntity> list) {
		List<SceneCommandItem> itemList = new ArrayList<SceneCommandItem>();
		for (SceneCommandEntity entity : list) {
			itemList.add(entity.getItem());
		}
		return itemList;
	}

	public static SceneCommandList getSceneCommandListByDeviceID(int deviceId) {
		return new SceneCommandList(SceneCommandDataUtils.getInstance().getSceneCommandListForDeviceID(deviceId));
	}

	/**
	 * 新增命令 at pos, or at the end for -1. Stored by save().
	 */
	public void addCommand(String name, int time, int deviceId, int key, int pos, int deviceKeyId, String rgb) {
		SceneCommandEntity entity = new SceneCommandEntity();
		SceneCommandItem item = entity.getItem();
		item.setName(name);
		item.setTime(time);
		item.setDevice_id(deviceId);
		item.setKey(key);
		item.setDevice_key_id(deviceKeyId);
		item.setRgb(rgb);
		if (pos == -1) {
			list.add(entity);
		} else {
			list.add(pos, entity);
		}
	}

	/**
	 * Deletes the commands now and drops them from this list.
	 */
	public void deleteScenceCommandList(List<SceneCommandEntity> delList) {
		SceneCommandDataUtils.getInstance().deleteScenceCommandList(delList);
		list.removeAll(delList);
	}

	public SceneCommandEntity get(int position) {
		return list.get(position);
	}

	public List<SceneCommandEntity> getList() {
		return list;
	}

	public int size() {
		return list.size();
	}

	/**
	 * Numbers the commands in list order and stores them with the scene's id.
	 */
	public void save() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getItem().setSort_num(i);
			if (sceneEntity != null) {
				list.get(i).getItem().setScene_id(sceneEntity.getItem().getId());
			}
		}
		SceneCommandDataUtils.getInstance().saveSceneCommandList(list);
	}

	public void update() {
		SceneCommandDataUtils.getInstance().updateSceneCommandList(list);
	}

}
