/*
 * Keeps an in-memory list of host entities loaded through HostDataUtils and mirrors edits back to
 * storage. Hosts are matched by UID: adding one whose UID is already listed replaces that entry
 * but keeps its numeric id. Additions change only memory until saveHostList writes the whole list.
 * deleteHost and updateHost write to storage at once, and they and saveHostList send a
 * device-status event.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.HostDataUtils;
import com.garteno.GreenSmartDamao.db.table.HostItem;

import java.util.ArrayList;
import java.util.List;

public class HostList {

	public static final int HOSTLISTALL = 1;//主机列表类型：包括所有已配的主机

	private List<HostEntity> list;

	/**
	 * 获取默认的主机列表,默认列表包括所有的主机
	 */
	public HostList(){
		list = HostDataUtils.getInstance().getRoomList();
	}

	/**
	 * 连接默认列表中所有的主机
	 */
	@SuppressWarnings("deprecation")
	public static void connectAll(){
		// A fresh list is read from storage on each call, so hosts added but not yet saved are not
		// connected.
		List<HostEntity> list = new HostList().getList();
		for(HostEntity entity:list){
			entity.connect();
		}

	}

	public static List<HostItem> entityListToItemList(List<HostEntity> list){
		List<HostItem> itemList = new ArrayList<HostItem>();
		for(HostEntity entity : list){
			itemList.add(entity.getHostItem());
		}
		return itemList;
	}

	/**
	 * Returns the highest id plus one, so ids 3 and 7 give 8 and an empty list gives 1.
	 */
	private int getNewId(){
		int id = 0;
		for(HostEntity entity : list){
			id= entity.getHostItem().getId() > id ? entity.getHostItem().getId() : id;
		}
		return id + 1;
	}

	public static List<HostEntity> itemListToEntieyList(List<HostItem> list){
		List<HostEntity> itemList = new ArrayList<HostEntity>();
		for(HostItem item : list){
			itemList.add(new HostEntity(item));
		}
		return itemList;
	}

	/**
	 * Unlike addNew, an item with a new UID keeps whatever id it already carries, and a
	 * replacement is appended at the end rather than at the old position.
	 */
	public void addItem(HostItem item){
		//判断UID是否存在，如果存在的话，把他删除。
		for(HostEntity entity :list){
			if(entity.getHostItem().getUid().equals(item.getUid())){
				//找到相同的UID
				//更新ID；
				item.setId(entity.getHostItem().getId());
				list.remove(entity);
				// Breaking right after remove is required, because continuing the for-each after a
				// removal makes the iterator throw ConcurrentModificationException.
				break;
			}
		}
		HostEntity entity = new HostEntity();
		entity.setHostItem(item);
		list.add(entity);
	}

	/**
	 * 添加新的主机项目到HostList
	 * 根据主机UID在列表中找到相同条目，沿用其ID并替换
	 * @param hostItem
	 * @return
	 */
	public HostEntity addNew(HostItem hostItem) {
		//设置新的ID
		hostItem.setId(getNewId());

		//判断UID是否存在，如果存在的话，把他删除。
		for(HostEntity entity :list){
			// The fresh id assigned above is computed before this check, so a matching UID
			// overrides it with the old entry's id.
			if(entity.getHostItem().getUid().equals(hostItem.getUid())){
				//找到相同的UID

				//更新ID；
				hostItem.setId(entity.getHostItem().getId());
				list.remove(entity);
				break;
			}
		}

		HostEntity newEntity = new HostEntity();
		newEntity.setHostItem(hostItem);
		list.add(newEntity);

		return newEntity;


	}

	public void deleteHost(int position){
		// Positions at or past the end are ignored. The connection is cancelled first, then the
		// stored record is deleted, then the entry leaves memory and the event is sent.
		if(list.size()>position){
			HostEntity entity = list.get(position);

			//将主机移除后不再连接服务器
			entity.connectCancelAndRemove();

			HostDataUtils.getInstance().deleteHostEntity(entity);
			list.remove(position);

			EventEntity.sendDeviceStatUpdatedEvent();
		}
	}

	public HostEntity get(int positon){
		return list.get(positon);
	}

	public List<HostEntity> getList(){
		return list;
	}


	public void saveHostList(){

		List<HostItem> itemList = new ArrayList<HostItem>();
		for(HostEntity entity : list){
			itemList.add(entity.getHostItem());
		}
		 HostDataUtils.getInstance().saveHostList(list);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	public int size(){
		return list.size();
	}

	public void updateHost(int position ,String newName){
		if(list.size()>position){
			HostEntity entity = list.get(position);
			// The new name is stored as the item's SSID and written straight to storage.
			entity.getHostItem().setSsid(newName);
			HostDataUtils.getInstance().updateHostEntity(entity);
			EventEntity.sendDeviceStatUpdatedEvent();
		}
	}

}
