/*
 * Builds, once at construction, the device classes worth showing by filtering the stored class
 * list against the stored hosts and device counts.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.DeviceClassDataUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceClassList {
    private List<DeviceClassEntity> list;

    public DeviceClassList() {
        list = new ArrayList<>();
        List<DeviceClassEntity> deviceClassList = DeviceClassDataUtils.getInstance().getDeviceClassList();
        HostList hostList = new HostList();
        for (DeviceClassEntity deviceClassEntity : deviceClassList) {
            // Class id 1 is kept when at least one host exists. If there are no hosts, id 1 falls
            // through to the device-count test like every other class, so any class with at least
            // one device is kept.
            if (deviceClassEntity.getDeviceClassItem().getId() == 1 && hostList.getList().size() > 0) { //没有主机不显示主机
                list.add(deviceClassEntity);
            } else if (deviceClassEntity.getDeviceNum() > 0) {
                list.add(deviceClassEntity);
            }
        }
    }

    public List<DeviceClassEntity> getList() {
        return list;
    }
}
