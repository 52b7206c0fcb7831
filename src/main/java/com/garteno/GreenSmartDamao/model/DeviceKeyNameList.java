/*
 * Loads key-name entities either all at once or as favourites only, chosen by a flag. Static
 * helpers convert between rows and entities, in order, for the load, save and update calls of the
 * data helper.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.DeviceKeyNameDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceKeyNameList {

    public static final int FLAG_INIT_DEFAULT = 1;
    public static final int FLAG_INIT_FAVORITY = 2;
    private List<DeviceKeyNameEntity> list;

    /**
     * Only the two flag constants fill the list. Any other value leaves it null, so getList
     * returns null and get throws NullPointerException.
     */
    public DeviceKeyNameList(int flag) {
        switch (flag) {
            case FLAG_INIT_DEFAULT:
                list = DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameList();
                break;
            case FLAG_INIT_FAVORITY:
                list = DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameListForFav();
                break;
        }
    }

    /**
     * Unwraps each entity to its row in the same order, and an empty input gives an empty list.
     */
    public static List<DeviceKeyNameItem> entityListToItemList(List<DeviceKeyNameEntity> list) {
        List<DeviceKeyNameItem> resultList = new ArrayList<DeviceKeyNameItem>();
        for (DeviceKeyNameEntity entity : list) {
            resultList.add(entity.getDeviceKeyNameItem());
        }
        return resultList;
    }

    /**
     * 获取设备的所有keyName
     */
    public static List<DeviceKeyNameItem> getDeviceKeyNameItemListByDeviceId(int deviceId) {

        // Fetches the entities for one device and unwraps them, so callers get plain rows.
        List<DeviceKeyNameEntity> entityList = DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameEntityForDeviceId(deviceId);


        return entityListToItemList(entityList);
    }

    /**
     * 获取已收藏keyName
     */
    public static List<DeviceKeyNameItem> getDeviceKeyNameItemListByFav() {
        return entityListToItemList(DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameListForFav());
    }

    /**
     * Wraps every row in a new entity, so save and update receive entities backed by the caller's
     * own row objects.
     */
    public static List<DeviceKeyNameEntity> itemListToEntieyList(List<DeviceKeyNameItem> list) {
        List<DeviceKeyNameEntity> resultList = new ArrayList<DeviceKeyNameEntity>();
        for (DeviceKeyNameItem item : list) {
            resultList.add(new DeviceKeyNameEntity(item));
        }
        return resultList;
    }

    /**
     * Converts the rows to entities first because the data helper saves entities, not rows.
     */
    public static void saveDeviceKeyNameItemList(List<DeviceKeyNameItem> list) {

        List<DeviceKeyNameEntity> entityList = itemListToEntieyList(list);

        DeviceKeyNameDataUtils.getInstance()
                .saveDeviceKeyNameEntityList(entityList);
    }

    /**
     * Goes through the same wrapping as saving but calls the update path for existing rows.
     */
    public static void updateDeviceKeyNameItemList(List<DeviceKeyNameItem> list) {

        List<DeviceKeyNameEntity> entityList = itemListToEntieyList(list);

        DeviceKeyNameDataUtils.getInstance()
                .updateDeviceKeyNameList(entityList);

    }

    /**
     * Indexes straight into the loaded list, so an index outside 0 to size minus 1 throws.
     */
    public DeviceKeyNameEntity get(int index) {
        return list.get(index);

    }

    public List<DeviceKeyNameEntity> getList() {
        return list;

    }


}
