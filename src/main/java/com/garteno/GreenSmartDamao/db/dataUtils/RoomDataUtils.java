/*
 * Caches room entities loaded from SysDB and keeps that cache and the database in step. Deletes
 * and saves change both the list and the database, while updates go to the database only. The
 * shared instance from getInstance loads the list once when it is created and sorts it by
 * sort_num.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.RoomItem;
import com.garteno.GreenSmartDamao.model.RoomEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomDataUtils {

    private static RoomDataUtils roomDataUtils;

    private List<RoomEntity> roomList = new ArrayList<>();


    RoomDataUtils() {
        initialize();
    }


    public static synchronized RoomDataUtils getInstance() {
        if (roomDataUtils == null)
            roomDataUtils = new RoomDataUtils();

        return roomDataUtils;
    }


    public synchronized void deleteRoomEntity(RoomEntity entity) {
        roomList.remove(entity);

        SysDB.getInstance().delRoom(entity.getRoomItem());
    }


    /**
     * Sorts a copy, so rooms added by saveRoomEntity after loading still come back in sort_num
     * order. Those rooms are appended to the cache unsorted.
     */
    public synchronized List<RoomEntity> getRoomListForSort() {
        List<RoomEntity> list = new ArrayList<>();
        list.addAll(roomList);

        Collections.sort(list, new RoomComparator());
        return list;
    }


    public void initialize() {
        roomList.clear();
        List<RoomItem> dataList = SysDB.getInstance().getRoomList();
        if (dataList != null) {
            for (RoomItem item : dataList) {
                RoomEntity entity = new RoomEntity(item);
                roomList.add(entity);
            }

            Collections.sort(roomList, new RoomComparator());
        }
    }


    public synchronized void saveRoomEntity(RoomEntity entity) {
        roomList.add(entity);

        SysDB.getInstance().saveRoom(entity.getRoomItem());
    }


    public synchronized void updateRoomEntity(RoomEntity entity) {
        SysDB.getInstance().updateRoom(entity.getRoomItem());
    }




    /**
     * 排序
     */
    private class RoomComparator implements Comparator<RoomEntity> {
        /**
         * Comparing with > and < instead of subtracting keeps the sign correct even for extreme
         * values. For example, sort_num 2 against 5 gives -1, so 2 goes first. Equal values keep
         * their order because Collections.sort is stable.
         */
        @Override
        public int compare(RoomEntity lhs, RoomEntity rhs) {
            int sort_num1 = lhs.getRoomItem().getSort_num();
            int sort_num2 = rhs.getRoomItem().getSort_num();
            return (sort_num1 > sort_num2) ? (1) : (sort_num1 < sort_num2 ? -1 : 0);
        }
    }

}
