/*
 * Caches the per-device key names from SysDB and serves them by device, by id or as favourites,
 * ordered by key number where sorted. Saving adds only entries not already cached, by equals, to
 * both the cache and SysDB. Deleting by device removes those entries from both. Update methods
 * write only to SysDB. Every method except initialize locks the shared instance.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Title: DeviceKeyNameDataUtils.java</p>
 */
public class DeviceKeyNameDataUtils {

    private static DeviceKeyNameDataUtils deviceKeyNameDataUtils;

    private List<DeviceKeyNameEntity> deviceKeyNameList;

    DeviceKeyNameDataUtils() {
        this.deviceKeyNameList = new ArrayList<DeviceKeyNameEntity>();
        this.initialize();
    }

    public static synchronized DeviceKeyNameDataUtils getInstance() {

        if (deviceKeyNameDataUtils == null) {
            deviceKeyNameDataUtils = new DeviceKeyNameDataUtils();
        }
        return deviceKeyNameDataUtils;
    }

    /**
     * Reuses the device lookup so the same entity objects are removed from the cache and their
     * items deleted in SysDB.
     */
    public synchronized void deleteDeviceKeyNameListForDeviceID(int deviceId) {
        List<DeviceKeyNameEntity> tempList = getDeviceKeyNameEntityForDeviceId(deviceId);
        this.deviceKeyNameList.removeAll(tempList);
        SysDB.getInstance().deleteDeviceKeyNameList(
                DeviceKeyNameList.entityListToItemList(tempList));
    }

    /**
     * Filters by device_id, then orders by key number.
     */
    public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameEntityForDeviceId(
            int deviceId) {
        List<DeviceKeyNameEntity> tempList = new ArrayList<DeviceKeyNameEntity>();
        for (DeviceKeyNameEntity deviceKeyNameEntity : deviceKeyNameList) {
            if (deviceKeyNameEntity.getDeviceKeyNameItem().getDevice_id() == deviceId) {
                tempList.add(deviceKeyNameEntity);
            }
        }
        // Sorting the filtered copy leaves the cache order unchanged.
        Collections.sort(tempList, new DeviceKeyNameCommandComparator());
        return tempList;
    }

    /**
     * First entry with a matching id, or null when none matches.
     */
    public synchronized DeviceKeyNameEntity getDeviceKeyNameEntityForID(int id) {
        for (DeviceKeyNameEntity deviceKeyNameEntity : deviceKeyNameList) {
            if (deviceKeyNameEntity.getDeviceKeyNameItem().getId() == id) {
                return deviceKeyNameEntity;
            }
        }
        return null;
    }

    /**
     * Fresh copy in cache order.
     */
    public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameList() {
        List<DeviceKeyNameEntity> list = new ArrayList<DeviceKeyNameEntity>();
        list.addAll(deviceKeyNameList);
        return list;
    }

    /**
     * Favourite means favourite == 1; results are ordered by key number across all devices.
     */
    public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameListForFav() {
        List<DeviceKeyNameEntity> list = new ArrayList<DeviceKeyNameEntity>();
        for (DeviceKeyNameEntity keyNameEntity : deviceKeyNameList) {
            if (keyNameEntity.getDeviceKeyNameItem().getFavourite() == 1) {
                list.add(keyNameEntity);
            }
        }
        Collections.sort(list, new DeviceKeyNameCommandComparator());
        return list;
    }

    /**
     * Clears and reloads from SysDB; a null result leaves the cache empty.
     */
    public void initialize() {
        this.deviceKeyNameList.clear();
        List<DeviceKeyNameItem> list = SysDB.getInstance()
                .getDeviceKeyNameList();
        if (list != null) {
            for (DeviceKeyNameItem item : list) {
                deviceKeyNameList.add(new DeviceKeyNameEntity(item));
            }
        }
    }

    /**
     * Example: cache {A}, input {A, B}; only B is added to the cache and inserted, and A is
     * neither inserted nor updated.
     */
    public synchronized void saveDeviceKeyNameEntityList(
            List<DeviceKeyNameEntity> list) {
        List<DeviceKeyNameEntity> tempList = new ArrayList<DeviceKeyNameEntity>();
        tempList.addAll(list);
        // Relies on the entities' equals to detect entries that are already cached.
        tempList.removeAll(deviceKeyNameList);
        this.deviceKeyNameList.addAll(tempList);
        SysDB.getInstance()
                .insertAllDeviceKeyName(
                        DeviceKeyNameList.entityListToItemList(tempList));
    }

    /**
     * SysDB write only; the cache is not touched.
     */
    public synchronized void updateDeviceKeyNameEntity(
            DeviceKeyNameEntity deviceKeyNameEntity) {
        SysDB.getInstance().updateDeviceKeyName(
                deviceKeyNameEntity.getDeviceKeyNameItem());
    }

    /**
     * Batch SysDB update of the given entries; the cache is not touched.
     */
    public synchronized void updateDeviceKeyNameList(
            List<DeviceKeyNameEntity> list) {
        SysDB.getInstance().updateDeviceKeyNameList(
                DeviceKeyNameList.entityListToItemList(list));
    }

    /**
     * Ascending by key number; ties keep input order because Collections.sort is stable.
     */
    private class DeviceKeyNameCommandComparator implements
            Comparator<DeviceKeyNameEntity> {

        @Override
        public int compare(DeviceKeyNameEntity lhs, DeviceKeyNameEntity rhs) {
            int i = lhs.getDeviceKeyNameItem().getKey();
            int j = rhs.getDeviceKeyNameItem().getKey();
            return i > j ? 1 : (i < j ? -1 : 0);
        }

    }
}
