/*
 * Wraps a device class table row and counts the user devices that belong to it. The count goes
 * through the panels of the class.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.table.DeviceClassItem;

import java.util.List;

public class DeviceClassEntity {

    DeviceClassItem deviceClassItem;

    public DeviceClassEntity() {
        this.deviceClassItem = new DeviceClassItem();
    }

    public DeviceClassEntity(DeviceClassItem deviceClassItem) {
        this.deviceClassItem = deviceClassItem;
    }

    public DeviceClassItem getDeviceClassItem() {
        return deviceClassItem;
    }

    /**
     * 获取设备个数
     */
    public int getDeviceNum() {
        int result = 0;
        // Loads the panels of this class and then the user devices of each panel, so every call
        // queries again and nothing is cached. For example, panels holding 3 and 0 devices give 3,
        // and a class with no panels gives 0.
        PanelList panelList = new PanelList(this.getDeviceClassItem().getId());
        List<PanelEntity> panelEntityList = panelList.getList();
        for (PanelEntity panelEntity : panelEntityList) {
            DeviceList deviceList = DeviceList.getUserDeviceListByPanelId(panelEntity.getmPanelItem().getId());
            result += deviceList.getList().size();
        }
        return result;
    }

    public void setDeviceClassItem(DeviceClassItem deviceClassItem) {
        this.deviceClassItem = deviceClassItem;
    }


}
