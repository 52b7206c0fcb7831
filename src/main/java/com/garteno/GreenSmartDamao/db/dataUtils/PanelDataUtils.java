/*
 * Keeps an in-memory list of panel entities built from the panel rows in SysDB, and answers
 * lookups by id, by class id and by id range from that list without going back to the database.
 * The shared instance from getInstance fills the list once in its constructor, and initialize can
 * be called again to reload it. Each getter returns either a new list or a single entity, so
 * callers can change a returned list without changing the cache.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.PanelItem;
import com.garteno.GreenSmartDamao.model.PanelEntity;

import java.util.ArrayList;
import java.util.List;

public class PanelDataUtils {

    private static PanelDataUtils panelDataUtils;

    private List<PanelEntity> panelList = new ArrayList<>();


    PanelDataUtils() {
        initialize();
    }


    public static synchronized PanelDataUtils getInstance() {
        if (panelDataUtils == null)
            panelDataUtils = new PanelDataUtils();

        return panelDataUtils;
    }


    public synchronized PanelEntity getPanelEntityForID(int id) {
        for (PanelEntity entity : panelList)
            if (entity.getmPanelItem().getId() == id)
                return entity;

        return null;
    }


    public synchronized List<PanelEntity> getPanelList() {
        List<PanelEntity> list = new ArrayList<>();
        list.addAll(panelList);
        return list;
    }


    public synchronized List<PanelEntity> getPanelListForDeviceClassID(int class_id) {
        List<PanelEntity> list = new ArrayList<>();
        for (PanelEntity entity : panelList)
            if (entity.getmPanelItem().getClass_id() == class_id)
                list.add(entity);

        return list;
    }


    /**
     * Both bounds are inclusive: Min 1 and Max 3 keep ids 1, 2 and 3. If Min is above Max, nothing
     * matches and the list is empty.
     */
    public synchronized List<PanelEntity> getPanelListForID(int Min, int Max) {
        List<PanelEntity> list = new ArrayList<>();
        for (PanelEntity entity : panelList)
            if (entity.getmPanelItem().getId() >= Min && entity.getmPanelItem().getId() <= Max)
                list.add(entity);

        return list;
    }


    public void initialize() {
        panelList.clear();
        List<PanelItem> dataList = SysDB.getInstance().getPanelList();
        if (dataList != null) {
            for (PanelItem item : dataList) {
                // panels with id 9 and 12 are left out
                if (item.getId() != 9 && item.getId() != 12){
                    PanelEntity entity = new PanelEntity(item);
                    panelList.add(entity);
                }
            }
        }
    }

}
