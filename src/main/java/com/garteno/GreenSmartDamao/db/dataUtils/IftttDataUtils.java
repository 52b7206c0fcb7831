/*
 * Keeps IFTTT entries from SysDB in a cached list, filtered by status or looked up by id. Single
 * saves append without checking; list saves add only entries not already cached, by equals. Both
 * kinds of save, and deletes, change the cache and SysDB together. Every method except initialize
 * locks the shared instance.
 */
package com.garteno.GreenSmartDamao.db.dataUtils;

import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.db.table.IftttItem;
import com.garteno.GreenSmartDamao.model.IftttEntity;
import com.garteno.GreenSmartDamao.model.IftttList;

import java.util.ArrayList;
import java.util.List;

public class IftttDataUtils {

    private static IftttDataUtils iftttDataUtils;

    private List<IftttEntity> iftttList;

    IftttDataUtils() {
        iftttList = new ArrayList<IftttEntity>();
        this.initialize();
    }

    public static synchronized IftttDataUtils getInstance() {
        if (iftttDataUtils == null) {
            iftttDataUtils = new IftttDataUtils();

        }
        return iftttDataUtils;
    }

    /**
     * Removes by equals from the cache, then deletes the item in SysDB.
     */
    public synchronized void deleteIftttEntity(IftttEntity iftttEntity) {
        this.iftttList.remove(iftttEntity);
        SysDB.getInstance().deleteIfttt(iftttEntity.getIftttItem());
    }

    public synchronized IftttEntity getIftttEntityForID(int id) {
        for (IftttEntity iftttEntity : iftttList) {
            if (iftttEntity.getIftttItem().getId() == id) {
                return iftttEntity;
            }
        }
        return null;
    }

    public synchronized List<IftttEntity> getIftttList() {
        List<IftttEntity> list = new ArrayList<IftttEntity>();
        list.addAll(this.iftttList);
        return list;
    }

    /**
     * true selects status 1 and false selects status 0; entries with any other status never appear
     * in either result.
     */
    public synchronized List<IftttEntity> getIftttListForIsOpen(boolean isOpen) {
        List<IftttEntity> list = new ArrayList<IftttEntity>();
        for (IftttEntity iftttEntity : iftttList) {
            if (isOpen) {
                if (iftttEntity.getIftttItem().getStatus() == 1) {
                    list.add(iftttEntity);
                }
            } else {
                if (iftttEntity.getIftttItem().getStatus() == 0) {
                    list.add(iftttEntity);
                }
            }
        }
        return list;
    }

    /**
     * Reload replaces the cache; a null SysDB result leaves it empty.
     */
    public void initialize() {
        this.iftttList.clear();
        List<IftttItem> itemList = SysDB.getInstance().getIftttList();
        if (itemList != null) {
            for (IftttItem item : itemList) {
                iftttList.add(new IftttEntity(item));
            }
        }

    }

    /**
     * Appends without a duplicate check before inserting into SysDB.
     */
    public synchronized void saveIftttEntity(IftttEntity IftttEntity) {
        this.iftttList.add(IftttEntity);
        SysDB.getInstance().saveIfttt(IftttEntity.getIftttItem());
    }

    /**
     * Only the entries missing from the cache are added and saved; existing ones are skipped, not
     * updated.
     */
    public synchronized void saveIftttList(List<IftttEntity> ilist) {
        List<IftttEntity> templist = new ArrayList<IftttEntity>();
        templist.addAll(ilist);
        templist.removeAll(iftttList);
        iftttList.addAll(templist);
        SysDB.getInstance()
                .saveIftttList(IftttList.entityListToItemList(templist));
    }

    /**
     * SysDB write only; the cache is unchanged.
     */
    public synchronized void updateIftttEntity(IftttEntity iftttEntity) {
        SysDB.getInstance().updateIfttt(iftttEntity.getIftttItem());
    }
}
