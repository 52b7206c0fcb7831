/*
 * Wraps one device command table row so the list class can edit it in memory.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.table.DeviceCommandItem;

public class DeviceCommandEntity {
    DeviceCommandItem deviceCommandItem;

    /**
     * Starts with a fresh empty row, so getDeviceCommandItem is never null after this constructor.
     */
    public DeviceCommandEntity() {
        this.deviceCommandItem = new DeviceCommandItem();
    }

    public DeviceCommandEntity(DeviceCommandItem deviceCommandItem) {
        this.deviceCommandItem = deviceCommandItem;
    }

    public DeviceCommandItem getDeviceCommandItem() {
        return deviceCommandItem;
    }

    public void setDeviceCommandItem(DeviceCommandItem deviceCommandItem) {
        this.deviceCommandItem = deviceCommandItem;
    }

}
