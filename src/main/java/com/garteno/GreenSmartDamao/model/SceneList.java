package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.SceneDataUtils;
import com.garteno.GreenSmartDamao.db.table.SceneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of scenes read from SceneDataUtils. getList returns this same list, so callers that
 * change it change this object.
 */
public class SceneList {

	public static final int INIT_TYPE_FAV = 1;//收藏的场景，按排序号
	public static final int INIT_TYPE_ALL = 2;//所有场景，按添加顺序
	public static final int INIT_TYPE_SORT = 3;//所有场景，按排序号

	private List<SceneEntity> list = new ArrayList<SceneEntity>();

	/**
	 * A type other than the three constants gives an empty list.
	 */
	public SceneList(int initType) {
		switch (initType) {
			case INIT_TYPE_FAV:
				list = SceneDataUtils.getInstance().getSceneListBySortAndFav();
				break;
			case INIT_TYPE_ALL:
				list = SceneDataUtils.getInstance().getSceneList();
				break;
			case INIT_TYPE_SORT:
				list = SceneDataUtils.getInstance().getSceneListBySort();
				break;
		}
	}

	public static List<SceneItem> entityListToItemList(List<SceneEntity> list) {
		List<SceneItem> itemList = new ArrayList<SceneItem>();
		for (SceneEntity entity : list) {
			itemList.add(entity.getItem());
		}
		return itemList;
	}

	/**
	 * Leaves edit mode: clears every flag and returns how many were set.
	 */
	public int closeEditing() {
		int count = 0;
		for (SceneEntity entity : list) {
			if (entity.getFlag() == 1) {
				entity.setFlag(0);
				count++;
			}
		}
		return count;
	}

	/**
	 * Per scene, in list order: STATUS_RUNNING (3) while it runs, else STATUS_DEFAULT (1).
	 */
	public List<Integer> getExeStatus() {
		List<Integer> status = new ArrayList<Integer>();
		for (SceneEntity entity : list) {
			status.add(entity.getExeStatus());
		}
		return status;
	}

	public SceneEntity get(int position) {
		return list.get(position);
	}

	public List<SceneEntity> getList() {
		return list;
	}

	/**
	 * Moves one scene and numbers the list again: sort_num for INIT_TYPE_SORT, fav_sort_num for
	 * INIT_TYPE_FAV. update() stores it.
	 */
	public void reorder(int from, int to, int listType) {
		list.add(to, list.remove(from));
		for (int i = 0; i < list.size(); i++) {
			if (listType == INIT_TYPE_FAV) {
				list.get(i).getItem().setFav_sort_num(i);
			} else {
				list.get(i).getItem().setSort_num(i);
			}
		}
	}

	public int size() {
		return list.size();
	}

	public void update() {
		SceneDataUtils.getInstance().updateSceneList(list);
	}

}
