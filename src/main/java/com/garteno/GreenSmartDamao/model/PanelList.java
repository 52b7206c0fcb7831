/*
 * Loads panel entities from PanelDataUtils: all panels, those of one device class, or those
 * matching a panel id and panel host id. Callers can then append items in memory.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.PanelDataUtils;
import com.garteno.GreenSmartDamao.db.table.PanelItem;

import java.util.List;

public class PanelList {

	private List<PanelEntity> list ;
	/**
	 * 用于取出所有面板原型类型
	 */
	public PanelList(){
		list = PanelDataUtils.getInstance().getPanelList();
	}
	
	/**
	 * 根据设备类型ID取出面板
	 */
	public PanelList(int deviceClassId){
		list = PanelDataUtils.getInstance().getPanelListForDeviceClassID(deviceClassId);
	}
	
	
	/**
	 * 根据ID and panelHostID
	 * @param panel_id
	 * @param panelHostID
	 */
	public PanelList(int panel_id, int panelHostID ){
		list = PanelDataUtils.getInstance().getPanelListForID(panel_id, panelHostID);
	}
	
	public void add(PanelItem item){
		// The item is wrapped and appended in memory only; nothing here writes it to storage.
		PanelEntity entity = new PanelEntity();
		entity.setmPanelItem(item);
		list.add(entity);
	}
	
	public List<PanelEntity> getList() {
		return list;
	}

}
