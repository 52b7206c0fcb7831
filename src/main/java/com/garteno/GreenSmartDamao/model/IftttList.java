/*
 * Loads IFTTT rules from IftttDataUtils into memory, either all of them or filtered by open state.
 * It also converts between item and entity lists. New rules get the next free id in memory and
 * reach storage only when save writes the whole list.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.IftttDataUtils;
import com.garteno.GreenSmartDamao.db.table.IftttItem;

import java.util.ArrayList;
import java.util.List;

public class IftttList {

	public static final int INIT_TYPE_ALL = 1;//取出所有的数据
	public static final int INIT_TYPE_OPEN = 2;//取出开启的数据
	public static final int INIT_TYPE_CLOSE = 3;//取出关闭的数据

	private List<IftttEntity> list;


	public IftttList(){
		list = IftttDataUtils.getInstance().getIftttList();
	}

	public IftttList(int initType){
		// An initType other than the three constants leaves list null.
		switch(initType){
		case INIT_TYPE_ALL :
			list = IftttDataUtils.getInstance().getIftttList();
			break;
		case INIT_TYPE_OPEN:
			list = IftttDataUtils.getInstance().getIftttListForIsOpen(true);
			break;
		case INIT_TYPE_CLOSE:
			list = IftttDataUtils.getInstance().getIftttListForIsOpen(false);
			break;
		}
	}


	private void addEntity(IftttItem iftttItem) {
		IftttEntity iftttEntity = new IftttEntity();
		iftttEntity.setIftttItem(iftttItem);
		list.add(iftttEntity);

	}

	public static List<IftttItem> entityListToItemList(List<IftttEntity> list){
		List<IftttItem> itemList = new ArrayList<IftttItem>();
		for(IftttEntity entity : list){
			itemList.add(entity.getIftttItem());
		}
		return itemList;
	}
	private long getAlarmTime(){
		for(IftttEntity entity : this.getList()){
		}
		return 0;
	}

	private int getNewId(){
		int id = 0;
		for(IftttEntity entity : list){
			// Returns the highest id plus one, so ids 2 and 5 give 6 and an empty list gives 1.
			id= entity.getIftttItem().getId() > id ? entity.getIftttItem().getId() : id;
		}
		return id + 1;
	}


	public static List<IftttEntity> itemListToEntieyList(List<IftttItem> list){
		List<IftttEntity> itemList = new ArrayList<IftttEntity>();
		for(IftttItem item : list){
			itemList.add(new IftttEntity(item));
		}
		return itemList;
	}


	public void addNewEntity(IftttEntity entity){
		// The id comes from this in-memory list, and nothing is stored until save is called.
		entity.getIftttItem().setId(getNewId());
		list.add(entity);
	}

	public List<IftttEntity> getList(){
		return list;
	}

	public void save(){
		// Writes the whole in-memory list, including entities added since loading.
		IftttDataUtils.getInstance().saveIftttList(list);
	}
}
