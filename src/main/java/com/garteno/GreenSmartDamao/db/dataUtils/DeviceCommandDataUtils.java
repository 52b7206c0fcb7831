/*
 * Caches device commands from SysDB in memory and mirrors each save, update and delete into SysDB.
 * New commands get ids above the highest id held in the cache, and those new ones are added to the
 * cache and inserted in the database. Commands already in the cache are passed to the update path
 * instead. Each public method except initialize locks the shared instance.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.DeviceCommandItem;
import com.garteno.GreenSmartDamao.model.DeviceCommandEntity;
import com.garteno.GreenSmartDamao.model.DeviceCommandList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Title: DeviceCommandDataUtils.java
 */

public class DeviceCommandDataUtils {

    private static DeviceCommandDataUtils deviceCommandDataUtils;

    private List<DeviceCommandEntity> deviceCommandList;

    /**
     * Highest command id seen by the last maxID() call; it starts at 0 and is raised as new ids
     * are handed out.
     */
    private int maxID;

    DeviceCommandDataUtils() {
        this.deviceCommandList = new ArrayList<DeviceCommandEntity>();
        this.maxID = 0;
        this.initialize();
    }

    public static synchronized DeviceCommandDataUtils getInstance() {
        if (deviceCommandDataUtils == null) {
            deviceCommandDataUtils = new DeviceCommandDataUtils();
        }
        return deviceCommandDataUtils;
    }

    /**
     * Sorts the cached list itself by ascending id, so its order stays changed, and reads the last
     * id. On an empty cache the field keeps its previous value.
     */
    private void maxID() {
        Collections.sort(deviceCommandList, new DeviceCmdComparator());
        if (this.deviceCommandList.size() > 0) {
            DeviceCommandEntity dce = deviceCommandList.get(deviceCommandList
                    .size() - 1);
            maxID = dce.getDeviceCommandItem().getId();
        }
    }

    /**
     * Finds the device's commands first, then drops those same objects from the cache and deletes
     * their items from SysDB.
     */
    public synchronized void deleteDeviceCommandListForDeviceID(int deviceId) {
        List<DeviceCommandEntity> tempList = getDeviceCommandListForDeviceID(deviceId);
        this.deviceCommandList.removeAll(tempList);
        SysDB.getInstance().deleteDeviceCommandList(
                DeviceCommandList.entityListToItemList(tempList));
    }

    /**
     * Matches on device_id and keeps cache order; an unknown id gives an empty list.
     */
    public synchronized List<DeviceCommandEntity> getDeviceCommandListForDeviceID(
            int deviceId) {
        List<DeviceCommandEntity> tempList = new ArrayList<DeviceCommandEntity>();
        for (DeviceCommandEntity deviceCommandEntity : deviceCommandList) {
            if (deviceCommandEntity.getDeviceCommandItem().getDevice_id() == deviceId) {
                tempList.add(deviceCommandEntity);
            }
        }
        return tempList;
    }

    /**
     * Replaces the cache with the rows SysDB returns now; null from SysDB leaves it empty.
     */
    public void initialize() {
        this.deviceCommandList.clear();
        List<DeviceCommandItem> dcList = SysDB.getInstance()
                .getDeviceCommandList();
        if (dcList != null) {
            for (DeviceCommandItem item : dcList) {
                deviceCommandList.add(new DeviceCommandEntity(item));
            }
        }
    }

    /**
     * Splits the input by the entities' equals into new and already cached entries. Example: cache
     * ids 3 and 7, input holds the id-7 entity plus two new ones; maxID becomes 7, the new ones
     * get ids 8 and 9 and are inserted, and the id-7 entity is sent to update.
     */
    public synchronized void saveDeviceCommandList(List<DeviceCommandEntity> list) {
        maxID();
        List<DeviceCommandEntity> tempList = new ArrayList<DeviceCommandEntity>();
        tempList.addAll(list);
        tempList.removeAll(deviceCommandList);
        for (int i = 0; i < tempList.size(); i++) {
            DeviceCommandEntity deviceCommandEntity = tempList.get(i);
            // Pre-increment, so the first new id is one above the current maximum.
            deviceCommandEntity.getDeviceCommandItem().setId(++maxID);
        }
        List<DeviceCommandEntity> tempList2 = new ArrayList<DeviceCommandEntity>();
        tempList2.addAll(list);
        // What remains after removing the new entries is what was already cached, and only this
        // goes to update.
        tempList2.removeAll(tempList);
        updateDeviceCommandList(tempList2);
        this.deviceCommandList.addAll(tempList);
        SysDB.getInstance().saveDeviceCommandList(
                DeviceCommandList.entityListToItemList(tempList));
    }

    public synchronized void updateDeviceCommandList(
            List<DeviceCommandEntity> list) {
        SysDB.getInstance().updateDeviceCommandList(
                DeviceCommandList.entityListToItemList(list));
    }

    /**
     * Orders by command id, ascending; this is what lets maxID() take the last element.
     */
    private class DeviceCmdComparator implements
            Comparator<DeviceCommandEntity> {
        @Override
        public int compare(DeviceCommandEntity lhs, DeviceCommandEntity rhs) {
            int i = lhs.getDeviceCommandItem().getId();
            int j = rhs.getDeviceCommandItem().getId();
            return i > j ? 1 : (i < j ? -1 : 0);
        }
    }

}
