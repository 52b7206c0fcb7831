/*
 * Holds the stored IP cameras in memory and converts between item and entity lists. deleteIpCam
 * removes a camera from storage, from the rooms and from this list, in that order.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.IpCamDataUtils;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;

import java.util.ArrayList;
import java.util.List;

public class IpCamList {

	private List<IpCamEntity> list;

	public IpCamList(){
		list = IpCamDataUtils.getInstance().getIpCamList();
	}
	public static List<IpCamItem> entityListToItemList(List<IpCamEntity> list){
		List<IpCamItem> itemList = new ArrayList<IpCamItem>();
		for(IpCamEntity entity : list){
			itemList.add(entity.getIpCamItem());
		}
		return itemList;


	}

	public static List<IpCamEntity> itemListToEntieyList(List<IpCamItem> list){
		List<IpCamEntity> itemList = new ArrayList<IpCamEntity>();
		for(IpCamItem item : list){
			itemList.add(new IpCamEntity(item));
		}
		return itemList;
	}
	public void deleteIpCam(int position){
		// The position must be in range, or List.get throws IndexOutOfBoundsException. Storage and
		// rooms are cleared before the entry leaves memory.
		IpCamEntity ipCamEntity = list.get(position);
		ipCamEntity.delete();
		list.remove(position);

	}
	public IpCamEntity get(int position){
		return list.get(position);
	}

	public List<IpCamEntity> getList(){
		return list;
	}
}
