/*
 * Wraps a key-name table row and persists changes to it through the key-name data helper.
 */
package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.dataUtils.DeviceKeyNameDataUtils;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;

public class DeviceKeyNameEntity {

    private DeviceKeyNameItem deviceKeyNameItem;

    public DeviceKeyNameEntity(DeviceKeyNameItem deviceKeyNameItem) {
        this.deviceKeyNameItem = deviceKeyNameItem;
    }

    /**
     * Asks the data helper for the entity with this id, so the result is whatever that lookup
     * returns.
     */
    public static DeviceKeyNameEntity getDeviceKeyNameEntityById(int id) {
        return DeviceKeyNameDataUtils.getInstance()
                .getDeviceKeyNameEntityForID(id);
    }

    public DeviceKeyNameItem getDeviceKeyNameItem() {
        return this.deviceKeyNameItem;
    }

    /**
     * Stores true as 1 and false as 0 in the favourite column, then writes the row at once, so
     * each call causes one update.
     */
    public void setIsFavourite(boolean isFav) {
        if (isFav) {
            this.deviceKeyNameItem.setFavourite(1);
        } else {
            this.deviceKeyNameItem.setFavourite(0);
        }
        this.update();
    }

    public void update() {
        DeviceKeyNameDataUtils.getInstance().
                updateDeviceKeyNameEntity(this);
    }

}
