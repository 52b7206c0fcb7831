package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 设备分类实体类: 1 hub, 2 control center, 3 lighting, 4 home experience, 5 security, 6 remote,
 * 7 Wi-Fi; PanelItem.class_id refers to it
 */
@Table(name = "device_class")
public class DeviceClassItem {

	int id;
	String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
