/*
 * Caches sensor record entities from SysDB, sorted by ascending item id when loaded, and serves
 * either all of them or those of one device on one day. New records go to the end of the cache and
 * to the database through saveSensorEntity. The shared instance from getInstance loads the list
 * once when it is created.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.SensorItem;
import com.garteno.GreenSmartDamao.model.SensorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SensorDataUtils {

    private static SensorDataUtils sensorDataUtils;

    private List<SensorEntity> sensorList = new ArrayList<>();


    SensorDataUtils() {
        initialize();
    }


    public static synchronized SensorDataUtils getInstance() {
        if (sensorDataUtils == null)
            sensorDataUtils = new SensorDataUtils();

        return sensorDataUtils;
    }


    public synchronized List<SensorEntity> getSensorList() {
        List<SensorEntity> list = new ArrayList<>();
        list.addAll(sensorList);
        return list;
    }


    /**
     * One sensor's records of one day ("yyyy-MM-dd"), newest first.
     */
    public synchronized List<SensorEntity> getSensorList(int deviceId, String date) {
        List<SensorEntity> list = new ArrayList<>();
        // Iterates a copy from getSensorList and puts each match at index 0, so the result runs
        // opposite to the cache order. For example, matching ids 3, 5, 8 come back as 8, 5, 3.
        for (SensorEntity entity : getSensorList()) {
            if (entity.getSensorItem().getDevice_id() == deviceId && entity.getSensorItem().getDate().equals(date))
                list.add(0, entity);
        }
        return list;
    }


    public void initialize() {
        sensorList.clear();
        List<SensorItem> dataList = SysDB.getInstance().getSensorList();
        if (dataList != null) {
            for (SensorItem item : dataList) {
                SensorEntity entity = new SensorEntity(item);
                sensorList.add(entity);
            }

            Collections.sort(sensorList, new SensorComparator());
        }
    }


    public synchronized void saveSensorEntity(SensorEntity entity) {
        sensorList.add(entity);

        SysDB.getInstance().saveSensor(entity.getSensorItem());
    }




    /**
     * 排序
     */
    private class SensorComparator implements Comparator<SensorEntity> {
        @Override
        public int compare(SensorEntity lhs, SensorEntity rhs) {
            // Ids are compared with > and <, which gives the right sign for any pair of int
            // values, including pairs where subtraction could overflow.
            int id1 = lhs.getSensorItem().getId();
            int id2 = rhs.getSensorItem().getId();
            return (id1 > id2) ? (1) : (id1 < id2 ? -1 : 0);
        }
    }

}
