/*
 * Caches scene command entities from SysDB and offers lookups by device and by scene, plus bulk
 * deletes and saves that change the cache and the database together. The three delete methods
 * share one path: they gather the matching entities, remove them from the list with removeAll, and
 * pass the same entities, turned into items by SceneCommandList.entityListToItemList, to
 * SysDB.delSceneCommandList. Queries by scene come back ordered by sort_num, while those by device
 * keep cache order. The instance from getInstance loads the list once when it is created.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneCommandDataUtils {

    private static SceneCommandDataUtils sceneCommandDataUtils;

    private List<SceneCommandEntity> sceneCommandList = new ArrayList<>();


    SceneCommandDataUtils() {
        initialize();
    }


    public static synchronized SceneCommandDataUtils getInstance() {
        if (sceneCommandDataUtils == null)
            sceneCommandDataUtils = new SceneCommandDataUtils();

        return sceneCommandDataUtils;
    }


    public synchronized void deleteScenceCommandList(List<SceneCommandEntity> list) {
        // removeAll matches by the entities' equals, so only entities the cache treats as equal
        // are dropped from it. Every entity given is still passed on to the database delete.
        sceneCommandList.removeAll(list);

        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(list));
    }


    public synchronized void deleteScenceCommandListForDeviceID(int device_id) {
        List<SceneCommandEntity> list = getSceneCommandListForDeviceID(device_id);

        sceneCommandList.removeAll(list);

        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(list));
    }


    public synchronized void deleteScenceCommandListForSceneID(int scene_id) {
        // Reuses the sorted scene query; only which entities match matters here, not their order.
        List<SceneCommandEntity> list = getSceneCommandListForSceneIDAndSort(scene_id);

        sceneCommandList.removeAll(list);

        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(list));
    }


    public synchronized List<SceneCommandEntity> getSceneCommandListForDeviceID(int device_id) {
        List<SceneCommandEntity> list = new ArrayList<>();
        for (SceneCommandEntity entity : sceneCommandList)
            if (entity.getItem().getDevice_id() == device_id)
                list.add(entity);

        return list;
    }


    public synchronized List<SceneCommandEntity> getSceneCommandListForSceneIDAndSort(int scene_id) {
        List<SceneCommandEntity> list = new ArrayList<>();
        for (SceneCommandEntity entity : sceneCommandList)
            if (entity.getItem().getScene_id() == scene_id)
                list.add(entity);

        Collections.sort(list, new SceneCommandComparator());
        return list;
    }


    public void initialize() {
        sceneCommandList.clear();
        List<SceneCommandItem> dataList = SysDB.getInstance().getSceneCommandList();
        if (dataList != null) {
            for (SceneCommandItem item : dataList) {
                SceneCommandEntity entity = new SceneCommandEntity(item);
                sceneCommandList.add(entity);
            }
        }
    }


    public synchronized void saveSceneCommandList(List<SceneCommandEntity> list) {
        // Works on a copy, so the caller's list is untouched. After removeAll the copy holds only
        // entities not already cached: given A and B with A cached, only B is added and sent to
        // saveSceneCommandList.
        List<SceneCommandEntity> entityList = new ArrayList<>();
        entityList.addAll(list);
        entityList.removeAll(sceneCommandList);

        // The whole current cache is written back to the database through updateSceneCommandList,
        // before the new entries join it.
        updateSceneCommandList(sceneCommandList);
        sceneCommandList.addAll(entityList);

        SysDB.getInstance().saveSceneCommandList(SceneCommandList.entityListToItemList(entityList));
    }


    public synchronized void updateSceneCommandEntity(SceneCommandEntity entity) {
        SysDB.getInstance().updateSceneCommand(entity.getItem());
    }


    public synchronized void updateSceneCommandList(List<SceneCommandEntity> list) {
        SysDB.getInstance().updateSceneCommandList(SceneCommandList.entityListToItemList(list));
    }




    /**
     * 排序
     */
    private class SceneCommandComparator implements Comparator<SceneCommandEntity> {
        @Override
        public int compare(SceneCommandEntity lhs, SceneCommandEntity rhs) {
            int sort_num1 = lhs.getItem().getSort_num();
            int sort_num2 = rhs.getItem().getSort_num();
            return (sort_num1 > sort_num2) ? (1) : (sort_num1 < sort_num2 ? -1 : 0);
        }
    }

}
