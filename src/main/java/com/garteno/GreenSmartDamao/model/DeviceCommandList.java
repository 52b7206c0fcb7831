/*
 * Holds the command rows of one device, loaded by device id, and edits them in memory until save
 * writes the whole list back. The static helpers convert between row lists and entity lists in the
 * same order.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.DeviceCommandDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceCommandItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceCommandList {

    private List<DeviceCommandEntity> list;
    public int deviceId;

    /**
     * Only reachable from inside this class, so outside callers always get a list loaded from
     * storage.
     */
    private DeviceCommandList() {
        list = new ArrayList<DeviceCommandEntity>();
    }

    public DeviceCommandList(int deviceId) {
        this.deviceId = deviceId;
        list = DeviceCommandDataUtils.getInstance().getDeviceCommandListForDeviceID(this.deviceId);
    }

    public static List<DeviceCommandItem> entityListToItemList(List<DeviceCommandEntity> list) {
        List<DeviceCommandItem> resultList = new ArrayList<DeviceCommandItem>();
        for (DeviceCommandEntity entity : list) {
            resultList.add(entity.getDeviceCommandItem());
        }
        return resultList;
    }

    public static List<DeviceCommandEntity> itemListToEntieyList(List<DeviceCommandItem> list) {
        List<DeviceCommandEntity> resultList = new ArrayList<DeviceCommandEntity>();
        for (DeviceCommandItem item : list) {
            resultList.add(new DeviceCommandEntity(item));
        }
        return resultList;
    }


    /**
     * 已存在相同key时只更新命令，否则新增
     */
    public void addCommand(int key, byte[] cmd, int deviceId) {
        for (DeviceCommandEntity item : list) {
            if (item.getDeviceCommandItem().getKey() == key) {
                item.getDeviceCommandItem().setCmdByte(cmd);
                return;
            }
        }

        DeviceCommandEntity item = new DeviceCommandEntity();
        item.getDeviceCommandItem().setKey(key);
        item.getDeviceCommandItem().setCmdByte(cmd);
        item.getDeviceCommandItem().setDevice_id(deviceId);
        this.list.add(item);
    }

    public DeviceCommandEntity get(int index) {
        return list.get(index);
    }

    /**
     * Returns the first entry whose key matches, or null when none does, so callers must check for
     * null.
     */
    public DeviceCommandEntity getKey(int key) {
        DeviceCommandEntity result = null;
        for (DeviceCommandEntity item : this.getList()) {
            if (item.getDeviceCommandItem().getKey() == key) {
                result = item;
                break;
            }
        }
        return result;
    }

    public List<DeviceCommandEntity> getList() {
        return list;
    }

    /**
     * Saves every entry in the list, including the ones added or changed by addCommand.
     */
    public void save() {
        DeviceCommandDataUtils.getInstance().saveDeviceCommandList(this.list);
    }

    public int size() {
        return list.size();
    }

}
