/*
 * Holds the hosts from SysDB in one cached list for lookup by id or uid and for full copies.
 * Saving merges new hosts into the cache and then passes the whole merged cache to SysDB. Deleting
 * removes the host from both. getInstance creates the single instance on first use, and the
 * constructor loads it.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: HostDataUtils.java</p>
 */
public class HostDataUtils {

    private static HostDataUtils hostDataUtils;

    private List<HostEntity> hostList;

    HostDataUtils() {
        this.hostList = new ArrayList<HostEntity>();
        this.initialize();
    }

    public static synchronized HostDataUtils getInstance() {
        if (hostDataUtils == null) {
            hostDataUtils = new HostDataUtils();
        }
        return hostDataUtils;
    }

    /**
     * Removes from the cache by equals, then deletes the item in SysDB.
     */
    public synchronized void deleteHostEntity(HostEntity entity) {
        hostList.remove(entity);
        SysDB.getInstance().deleteHostItem(entity.getHostItem());
    }

    public synchronized HostEntity getHostEntityForID(int id) {
        for (HostEntity item : hostList) {
            if (item.getHostItem().getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Compares with the stored uid's equals, so each cached host needs a non-null uid; a null
     * argument simply matches nothing.
     */
    public synchronized HostEntity getHostEntityForUID(String uid) {
        for (HostEntity item : hostList) {
            if (item.getHostItem().getUid().equals(uid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns a copy of all cached hosts.
     */
    public synchronized List<HostEntity> getRoomList() {
        List<HostEntity> list = new ArrayList<HostEntity>();
        list.addAll(hostList);
        return list;
    }

    /**
     * Replaces the cache with the current SysDB rows; null leaves it empty.
     */
    public void initialize() {
        hostList.clear();
        List<HostItem> list = SysDB.getInstance().getHostList();
        if (list != null) {
            for (HostItem item : list) {
                hostList.add(new HostEntity(item));
            }
        }
    }

    /**
     * 保存hostList
     */
    public synchronized void saveHostList(List<HostEntity> list) {
        // Example: cache {A}, input {A, B}; the cache becomes {A, B}, and both A and B are passed
        // to SysDB.
        List<HostEntity> tempList = new ArrayList<HostEntity>();
        tempList.addAll(list);
        tempList.removeAll(hostList);
        this.hostList.addAll(tempList);
        SysDB.getInstance().saveHostList(
                HostList.entityListToItemList(hostList));
    }

    /**
     * Writes the item to SysDB only; the cache is unchanged.
     */
    public synchronized void updateHostEntity(HostEntity hostEntity) {
        SysDB.getInstance().updateHost(hostEntity.getHostItem());
    }
}
