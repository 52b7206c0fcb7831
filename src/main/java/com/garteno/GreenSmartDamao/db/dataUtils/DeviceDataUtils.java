/*
 * Keeps all devices from SysDB in one in-memory list and answers lookups from it: by id, host,
 * room or panel, and favourites. Many lookups order their results by sort_num. Add and delete
 * change both the cache and SysDB, while the update methods write only to SysDB. getInstance
 * creates the instance on first use, and the constructor loads the list through initialize.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Title: DeviceDataUtils.java
 */
public class DeviceDataUtils {

    private static DeviceDataUtils deviceDataUtils;

    private List<DeviceEntity> deviceList;

    DeviceDataUtils() {
        this.deviceList = new ArrayList<DeviceEntity>();
        this.initialize();
    }

    public static synchronized DeviceDataUtils getInstance() {
        if (deviceDataUtils == null) {
            deviceDataUtils = new DeviceDataUtils();
        }
        return deviceDataUtils;
    }

    /**
     * Removes the entity from the cache by equals, then deletes its item in SysDB even if it was
     * not cached.
     */
    public synchronized void deleteDeviceEntity(DeviceEntity device) {
        this.deviceList.remove(device);
        SysDB.getInstance().delDevice(device.getDeviceItem());
    }

    /**
     * Linear scan by item id; returns the first match or null.
     */
    public synchronized DeviceEntity getUserDeviceEntityForID(int id) {
        for (DeviceEntity item : this.deviceList) {
            if (item.getDeviceItem().getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * A new list in cache order; the entities themselves are shared with the cache.
     */
    public synchronized List<DeviceEntity> getUserDeviceList() {
        List<DeviceEntity> list = new ArrayList<DeviceEntity>();
        list.addAll(deviceList);
        return list;
    }

    /**
     * Sorts a copy, so the cached order is left as it is.
     */
    public synchronized List<DeviceEntity> getUserDeviceListBySort() {
        List<DeviceEntity> list = new ArrayList<DeviceEntity>();
        list.addAll(deviceList);
        Collections.sort(list, new DeviceComparator());
        return list;
    }

    /**
     * Keeps only favourite == 1 and leaves out panel id 10009, then orders by sort_num.
     */
    public synchronized List<DeviceEntity> getUserDeviceListBySortAndFav() {
        List<DeviceEntity> list = new ArrayList<DeviceEntity>();
        for (DeviceEntity item : deviceList) {
            if (item.getDeviceItem().getFavourite() == 1
                    && item.getDeviceItem().getPanel_id() != 10009) {
                list.add(item);
            }
        }
        Collections.sort(list, new DeviceComparator());
        return list;
    }

    /**
     * 根据Host_id获取与此主机关联的设备
     */
    public synchronized List<DeviceEntity> getUserDeviceListForHostID(
            int Host_id) {
        // No sorting here, so results follow cache order, which is SysDB load order followed by
        // later additions.
        List<DeviceEntity> temp = new ArrayList<DeviceEntity>();
        for (DeviceEntity deviceEntity : deviceList) {
            if (deviceEntity.getDeviceItem().getHost_id() == Host_id) {
                temp.add(deviceEntity);
            }
        }
        return temp;
    }

    /**
     * Exact panel_id match, in cache order.
     */
    public synchronized List<DeviceEntity> getUserDeviceListForPanelId(
            int panel_id) {
        List<DeviceEntity> temp = new ArrayList<DeviceEntity>();
        for (DeviceEntity deviceEntity : deviceList) {
            if (deviceEntity.getDeviceItem().getPanel_id() == panel_id) {
                temp.add(deviceEntity);
            }
        }
        return temp;
    }

    /**
     * Collects devices on either of the two panels in one pass; if both ids are equal, each device
     * is still added only once.
     */
    public synchronized List<DeviceEntity> getUserDeviceListForPanelId(
            int p_id1, int p_id2) {
        List<DeviceEntity> temp = new ArrayList<DeviceEntity>();
        for (DeviceEntity deviceEntity : deviceList) {

            if (deviceEntity.getDeviceItem().getPanel_id() == p_id1) {
                temp.add(deviceEntity);
            } else if (deviceEntity.getDeviceItem().getPanel_id() == p_id2) {
                temp.add(deviceEntity);
            }
        }
        return temp;
    }

    /**
     * Room devices, sorted by sort_num.
     */
    public synchronized List<DeviceEntity> getUserDeviceListForRoomID(
            int Room_id) {
        List<DeviceEntity> temp = new ArrayList<DeviceEntity>();
        for (DeviceEntity deviceEntity : deviceList) {
            if (deviceEntity.getDeviceItem().getRoom_id() == Room_id) {
                temp.add(deviceEntity);
            }
        }
        Collections.sort(temp, new DeviceComparator());
        return temp;
    }

    /**
     * Reloads from SysDB, replacing the cache; null from SysDB leaves it empty.
     */
    public void initialize() {
        this.deviceList.clear();
        List<DeviceItem> deviceList2 = SysDB.getInstance().getDeviceList();
        if (deviceList2 != null) {
            for (DeviceItem item : deviceList2) {
                deviceList.add(new DeviceEntity(item));
            }
        }
    }

    /**
     * Appends without a duplicate check; saving the same entity twice puts it in the cache twice.
     */
    public synchronized void saveDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceList.add(deviceEntity);
        SysDB.getInstance().insertDevice(deviceEntity.getDeviceItem());
    }

    /**
     * Writes only the item to SysDB; the cached list is neither searched nor replaced.
     */
    public synchronized void updateDeviceEntity(DeviceEntity deviceEntity) {
        SysDB.getInstance().updateDevice(deviceEntity.getDeviceItem());
    }

    /**
     * Converts the entities to items and updates them all in SysDB; the cache is untouched.
     */
    public synchronized void updateDeviceList(List<DeviceEntity> list) {
        SysDB.getInstance().updateDeviceList(
                DeviceList.entityListToItemList(list));
    }

    /**
     * Ascending by sort_num; Collections.sort is stable, so devices with equal sort_num keep their
     * cache order.
     */
    private class DeviceComparator implements Comparator<DeviceEntity> {
        @Override
        public int compare(DeviceEntity lhs, DeviceEntity rhs) {
            int i = lhs.getDeviceItem().getSort_num();
            int j = rhs.getDeviceItem().getSort_num();

            return i > j ? 1 : (i < j ? -1 : 0);
        }
    }
}
