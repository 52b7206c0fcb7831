/*
 * Wraps one IP camera record identified by UID with its username and password. Lookup, save,
 * update and delete are handed to IpCamDataUtils.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.IpCamDataUtils;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;

public class IpCamEntity{

	private IpCamItem ipCamItem;

	public IpCamEntity(IpCamItem ipCamItem){
		this.ipCamItem = ipCamItem;
	}

	public IpCamEntity(String username,String pwd,String uid){
		ipCamItem = new IpCamItem();
		ipCamItem.setUsername(username);
		ipCamItem.setPwd(pwd);
		ipCamItem.setUid(uid);
	}

	public void delete() {
		IpCamDataUtils.getInstance().deleteIpCamEntity(this);
		// After the stored record is removed, RoomList is asked to drop the camera by its UID.
		new RoomList().deleteIpCam(ipCamItem.getUid());
	}
	public static IpCamEntity getIpCameraByUid(String uid){
		return IpCamDataUtils.getInstance().getIpCamEntityForUID(uid);
	}

	public IpCamItem getIpCamItem() {
		return ipCamItem;
	}

	public void save() {
		IpCamDataUtils.getInstance().saveIpCamEntity(this);
	}

	public void update() {
		IpCamDataUtils.getInstance().updateIpCamEntity(this);
	}


}
