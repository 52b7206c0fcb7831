/*
 * Caches IP camera records from SysDB for lookup by uid and for copies, mirroring add and delete
 * into both the list and SysDB. getInstance creates the instance on first use, and the constructor
 * loads the cache.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.model.IpCamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: IpCamDataUtils.java</p>
 */
public class IpCamDataUtils {

    private static IpCamDataUtils ipCamDataUtils;

    private List<IpCamEntity> ipCamList;

    IpCamDataUtils() {
        this.ipCamList = new ArrayList<IpCamEntity>();
        this.initialize();
    }

    public static synchronized IpCamDataUtils getInstance() {
        if (ipCamDataUtils == null) {
            ipCamDataUtils = new IpCamDataUtils();
        }
        return ipCamDataUtils;
    }

    /**
     * Removes the entity from the cache by equals, then deletes its item in SysDB.
     */
    public void deleteIpCamEntity(IpCamEntity entity) {
        ipCamList.remove(entity);
        SysDB.getInstance().deleteIpCamera(entity.getIpCamItem());
    }

    /**
     * First camera whose stored uid equals the argument; each stored uid must be non-null, and no
     * match returns null.
     */
    public IpCamEntity getIpCamEntityForUID(String uid) {
        for (IpCamEntity cam : ipCamList) {
            if (cam.getIpCamItem().getUid().equals(uid)) {
                return cam;
            }
        }
        return null;
    }

    /**
     * A copy in cache order; the camera objects are shared.
     */
    public List<IpCamEntity> getIpCamList() {
        List<IpCamEntity> list = new ArrayList<IpCamEntity>();
        list.addAll(ipCamList);
        return list;
    }

    /**
     * Replaces the cache with all cameras from SysDB; null leaves it empty.
     */
    public void initialize() {
        ipCamList.clear();
        List<IpCamItem> itemList = SysDB.getInstance().getAllIpCamera();
        if (itemList != null) {
            for (IpCamItem item : itemList) {
                ipCamList.add(new IpCamEntity(item));
            }
        }

    }

    /**
     * Appends to the cache without a duplicate check, then inserts into SysDB.
     */
    public void saveIpCamEntity(IpCamEntity ipCamEntity) {
        this.ipCamList.add(ipCamEntity);
        SysDB.getInstance().insertIpCamera(ipCamEntity.getIpCamItem());
    }

    public void updateIpCamEntity(IpCamEntity ipCamEntity) {
        SysDB.getInstance().updateIpCamera(ipCamEntity.getIpCamItem());
    }
}
