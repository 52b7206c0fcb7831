/*
 * Wraps one panel record and looks up the user devices attached to it by panel id.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.table.PanelItem;

public class PanelEntity {

	PanelItem mPanelItem;
	public PanelEntity(){

	}
	
	public PanelEntity(PanelItem panelItem){
		this.mPanelItem = panelItem;
	}

	public DeviceList getDeviceList(){
		// Needs mPanelItem set; the no-arg constructor leaves it null until setmPanelItem is
		// called.
		return DeviceList.getUserDeviceListByPanelId(getmPanelItem().getId());
	}
	
	public PanelItem getmPanelItem() {
		return mPanelItem;
	}

	public void setmPanelItem(PanelItem mPanelItem) {
		this.mPanelItem = mPanelItem;
	}
	

}
