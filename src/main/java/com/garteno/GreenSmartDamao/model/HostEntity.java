package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.HostDataUtils;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;

/**
 * Wraps one HostItem. Equality is identity, which the host caches rely on.
 */
public class HostEntity {

	private HostItem hostItem;

	public HostEntity() {
		this.hostItem = new HostItem();
	}

	public HostEntity(HostItem hostItem) {
		this.hostItem = hostItem;
	}

	public static HostEntity getHostEntityById(int id) {
		return HostDataUtils.getInstance().getHostEntityForID(id);
	}

	public static HostEntity getHostEntityByUid(String uid) {
		return HostDataUtils.getInstance().getHostEntityForUID(uid);
	}

	/**
	 * 注册主机: adds the UID to HostWrapper's host lists so its state is followed.
	 */
	@Deprecated
	public void connect() {
		HostWrapper.DorterioConn(hostItem.getUid());
	}

	/**
	 * Stops following the host and drops it from HostWrapper's lists.
	 */
	public void connectCancelAndRemove() {
		HostWrapper.connHostCancelAndDel(hostItem.getUid());
	}

	/**
	 * HOST_CONN_STAT_SUCC (2) while the host is online over MQTT or found on the LAN, else
	 * HOST_CONN_STAT_BEING (0).
	 */
	public int getConnStat() {
		if (HostWrapper.isOnline(hostItem.getUid()) || HostWrapper.isNearOnline(hostItem.getUid())) {
			return HostWrapper.HOST_CONN_STAT_SUCC;
		}
		return HostWrapper.HOST_CONN_STAT_BEING;
	}

	public HostItem getHostItem() {
		return hostItem;
	}

	public void setHostItem(HostItem hostItem) {
		this.hostItem = hostItem;
	}

}
