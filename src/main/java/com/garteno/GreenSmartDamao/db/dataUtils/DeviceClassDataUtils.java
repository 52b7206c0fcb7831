/*
 * Keeps one in-memory list of device classes, loaded from SysDB, and hands out copies of it.
 * getInstance builds the single instance on first use, and the constructor fills the list through
 * initialize, which can be called again to reload it.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.DeviceClassItem;
import com.garteno.GreenSmartDamao.model.DeviceClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: DeviceClassDataUtils.java</p>
 */
public class DeviceClassDataUtils {

    private static DeviceClassDataUtils deviceClassDataUtils;

    private List<DeviceClassEntity> deviceClassList;

    DeviceClassDataUtils() {
        this.deviceClassList = new ArrayList<DeviceClassEntity>();
        this.initialize();
    }

    public static synchronized DeviceClassDataUtils getInstance() {
        if (deviceClassDataUtils == null) {
            deviceClassDataUtils = new DeviceClassDataUtils();
        }
        return deviceClassDataUtils;
    }

    /**
     * Each call returns a new list, so callers can add or remove entries without changing the
     * cache; the entities inside are the cached objects themselves.
     */
    public synchronized List<DeviceClassEntity> getDeviceClassList() {
        List<DeviceClassEntity> list = new ArrayList<DeviceClassEntity>();
        list.addAll(deviceClassList);
        return list;
    }

    /**
     * Clears first so a reload replaces the contents instead of appending; a null result from
     * SysDB leaves the list empty.
     */
    public void initialize() {
        this.deviceClassList.clear();
        List<DeviceClassItem> dClassList = SysDB.getInstance()
                .getDeviceClassList();
        if (dClassList != null) {
            for (DeviceClassItem item : dClassList) {
                deviceClassList.add(new DeviceClassEntity(item));
            }
        }
    }
}
