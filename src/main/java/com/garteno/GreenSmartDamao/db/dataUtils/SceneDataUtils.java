/*
 * Caches scene entities from SysDB and serves them by id, as a plain copy, as a copy sorted by
 * sort_num, or sorted with only favourites kept. Saves and deletes change the cache list and the
 * database together, while the two update methods write to the database only. The shared instance
 * from getInstance fills the list once when it is created, and initialize reloads it from the
 * database.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.SceneItem;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneDataUtils {

    private static SceneDataUtils sceneDataUtils;

    private List<SceneEntity> sceneList = new ArrayList<>();


    SceneDataUtils() {
        initialize();
    }


    public static synchronized SceneDataUtils getInstance() {
        if (sceneDataUtils == null)
            sceneDataUtils = new SceneDataUtils();

        return sceneDataUtils;
    }


    public synchronized void deleteSceneEntity(SceneEntity entity) {
        sceneList.remove(entity);

        SysDB.getInstance().delScene(entity.getItem());
    }


    /**
     * Returns the first entity whose item id matches, or null when none does.
     */
    public synchronized SceneEntity getSceneEntityForID(int id) {
        for (SceneEntity entity : sceneList)
            if (entity.getItem().getId() == id)
                return entity;

        return null;
    }


    public synchronized List<SceneEntity> getSceneList() {
        List<SceneEntity> list = new ArrayList<>();
        list.addAll(sceneList);
        return list;
    }


    public synchronized List<SceneEntity> getSceneListBySort() {
        List<SceneEntity> list = new ArrayList<>();
        list.addAll(sceneList);

        Collections.sort(list, new SceneComparator());
        return list;
    }


    /**
     * Only items whose favourite field is exactly 1 are kept; any other value counts as not a
     * favourite. The kept items are sorted by sort_num, so favourites with sort_num 4 and 1 come
     * back as 1, 4.
     */
    public synchronized List<SceneEntity> getSceneListBySortAndFav() {
        List<SceneEntity> list = new ArrayList<>();
        for (SceneEntity entity : sceneList)
            if (entity.getItem().getFavourite() == 1)
                    list.add(entity);

        Collections.sort(list, new SceneComparator());
        return list;
    }


    public void initialize() {
        sceneList.clear();
        List<SceneItem> dataList = SysDB.getInstance().getSceneList();
        if (dataList != null) {
            for (SceneItem item : dataList) {
                SceneEntity entity = new SceneEntity(item);
                sceneList.add(entity);
            }
        }
    }


    public synchronized void saveSceneEntity(SceneEntity entity) {
        sceneList.add(entity);

        SysDB.getInstance().saveScene(entity.getItem());
    }


    public synchronized void updateSceneEntity(SceneEntity entity) {
        SysDB.getInstance().updateScene(entity.getItem());
    }


    /**
     * Items are built from the given entities and written as one list. The cache list is neither
     * changed nor reordered.
     */
    public synchronized void updateSceneList(List<SceneEntity> list) {
        SysDB.getInstance().updateSceneList(SceneList.entityListToItemList(list));
    }




    /**
     * 排序
     */
    private class SceneComparator implements Comparator<SceneEntity> {
        @Override
        public int compare(SceneEntity lhs, SceneEntity rhs) {
            int sort_num1 = lhs.getItem().getSort_num();
            int sort_num2 = rhs.getItem().getSort_num();
            return (sort_num1 > sort_num2) ? (1) : (sort_num1 < sort_num2 ? -1 : 0);
        }
    }

}
