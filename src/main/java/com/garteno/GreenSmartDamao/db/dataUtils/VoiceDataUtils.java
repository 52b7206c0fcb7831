/*
 * Caches voice entities from SysDB and serves lookups by id and by device id, along with adds,
 * deletes, a full replace and bulk updates. Deletes and adds change the cache list and the
 * database together, while the update methods write to the database only. insertEntity refuses an
 * entity whose item id is already cached and shows a toast instead. The shared instance from
 * getInstance loads the list once when it is created.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.VoiceItem;
import com.garteno.GreenSmartDamao.model.VoiceEntity;
import com.garteno.GreenSmartDamao.model.VoiceList;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.ArrayList;
import java.util.List;

public class VoiceDataUtils {

    private static VoiceDataUtils VoiceDataUtils;

    private List<VoiceEntity> voiceList = new ArrayList<>();

    VoiceDataUtils() {
        initialize();
    }


    public static synchronized VoiceDataUtils getInstance() {
        if (VoiceDataUtils == null)
            VoiceDataUtils = new VoiceDataUtils();

        return VoiceDataUtils;
    }


    public synchronized void deleteDeviceEntity(VoiceEntity entity) {
        voiceList.remove(entity);

        SysDB.getInstance().delVoice(entity.getVoiceItem());
    }


    /**
     * Every entity with this device_id is removed, as returned by getVoiceListForDeviceID.
     */
    public synchronized void deleteDeviceKeyNameListForDeviceID(int device_id) {
        // Iterates over the separate list returned by getVoiceListForDeviceID, so removing from
        // voiceList inside the loop does not disturb the iteration. Each entity is deleted from
        // the database one at a time.
        for (VoiceEntity userDeviceEntity : getVoiceListForDeviceID(device_id)) {
            voiceList.remove(userDeviceEntity);

            SysDB.getInstance().delVoice(userDeviceEntity.getVoiceItem());
        }
    }


    /**
     * Returns only the first match in cache order; getVoiceListForDeviceID returns all of them.
     */
    public synchronized VoiceEntity getUserDeviceEntityForDeviceID(int device_id) {
        for (VoiceEntity entity : voiceList)
            if (entity.getVoiceItem().getDevice_id() == device_id)
                return entity;

        return null;
    }

    public synchronized VoiceEntity getUserDeviceEntityForID(int id) {
        for (VoiceEntity entity : voiceList)
            if (entity.getVoiceItem().getId() == id)
                return entity;

        return null;
    }

    public synchronized List<VoiceEntity> getUserDeviceList() {
        List<VoiceEntity> list = new ArrayList<>();
        list.addAll(voiceList);
        return list;
    }


    public synchronized List<VoiceEntity> getVoiceListForDeviceID(int device_id) {
        List<VoiceEntity> list = new ArrayList<>();
        for (VoiceEntity entity : voiceList)
            if (entity.getVoiceItem().getDevice_id() == device_id)
                list.add(entity);

        return list;
    }


    public void initialize() {
        voiceList.clear();
        List<VoiceItem> dataList = SysDB.getInstance().getVOiceList();
        if (dataList != null) {
            for (VoiceItem item : dataList) {
                VoiceEntity entity = new VoiceEntity(item);
                voiceList.add(entity);
            }
        }
    }


    public synchronized void insertEntity(VoiceEntity userDeviceEntity) {
        // Duplicates are judged by item id alone: an entity with id 7 is refused if any cached
        // entity has id 7, whatever its other fields.
        boolean isExit = false;
        for (VoiceEntity entity : voiceList) {
            if (userDeviceEntity.getVoiceItem().getId() == entity.getVoiceItem().getId()) {
                isExit = true;
                break;
            }
        }

        if (isExit) {
            // On a duplicate, neither the cache nor the database changes; the user only sees the
            // product_added text through ZZToast.showOnMainThread.
            ZZToast.showOnMainThread(APP.app.getString(R.string.product_added));
        }
        else {
            voiceList.add(userDeviceEntity);

            SysDB.getInstance().insertVoice(userDeviceEntity.getVoiceItem());
        }
    }


    public synchronized void saveVoiceCommandList(List<VoiceEntity> list) {
        // The given list replaces the whole cache, and the full new cache is then passed to
        // SysDB.saveVoiceList. An empty list leaves the cache empty.
        voiceList.clear();
        voiceList.addAll(list);

        SysDB.getInstance().saveVoiceList(VoiceList.entityListToItemList(voiceList));
    }


    public synchronized void updateDeviceList(List<VoiceEntity> list) {
        SysDB.getInstance().updateVoiceList(VoiceList.entityListToItemList(list));
    }


    public synchronized void updateVoiceList(List<VoiceEntity> list) {
        SysDB.getInstance().updateVoiceList(VoiceList.entityListToItemList(list));
    }

}
