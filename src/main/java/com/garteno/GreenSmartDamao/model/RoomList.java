package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.RoomDataUtils;

import java.util.List;

/**
 * All rooms by sort_num. getList returns this same list, so callers that change it change this
 * object.
 */
public class RoomList {

	private List<RoomEntity> list;

	public RoomList() {
		list = RoomDataUtils.getInstance().getRoomListForSort();
	}

	/**
	 * Leaves edit mode: clears every flag and returns how many were set.
	 */
	public int closeEditing() {
		int count = 0;
		for (RoomEntity entity : list) {
			if (entity.getFlag() == 1) {
				entity.setFlag(0);
				count++;
			}
		}
		return count;
	}

	/**
	 * Unbinds the camera from every room that shows it.
	 */
	public void deleteIpCam(String camUid) {
		for (RoomEntity entity : list) {
			if (camUid != null && camUid.equals(entity.getRoomItem().getIpcamera())) {
				entity.getRoomItem().setIpcamera("");
				entity.update();
			}
		}
	}

	public RoomEntity get(int position) {
		return list.get(position);
	}

	public List<RoomEntity> getList() {
		return list;
	}

	/**
	 * Moves one room and numbers the list again through sort_num; update() stores it.
	 */
	public void reorder(int from, int to) {
		list.add(to, list.remove(from));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getRoomItem().setSort_num(i);
		}
	}

	public void setFlag(int position, int flag) {
		list.get(position).setFlag(flag);
	}

	public int size() {
		return list.size();
	}

	public void update() {
		for (RoomEntity entity : list) {
			entity.update();
		}
	}

}
