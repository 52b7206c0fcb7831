/*
 * Holds one rule in memory: an ID, a name and a state, plus a list of if entries and a list of
 * then entries. Each entry pairs a name with an int array of values. Unlike the other classes
 * here, it has no @Table annotation. The setters keep the caller's own list or array, so changes
 * the caller makes through that reference later show up here.
 */
package com.garteno.GreenSmartDamao.db.table;

import java.util.List;

public class IftttInfo
{
    private long ID;

    private String name;

    private int state;


    public long getID()
    {
        return ID;
    }

    public void setID(long ID)
    {
        this.ID = ID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    private List<IfDataEntity> ifInfo;

    private List<ThenDataEntity> thenInfo;



    public List<IfDataEntity> getIfInfo()
    {
        return ifInfo;
    }

    public void setIfInfo(List<IfDataEntity> ifInfo)
    {
        this.ifInfo = ifInfo;
    }

    public List<ThenDataEntity> getThenInfo()
    {
        return thenInfo;
    }

    public void setThenInfo(List<ThenDataEntity> thenInfo)
    {
        this.thenInfo = thenInfo;
    }


    /**
     * One condition, made of a name and its int values.
     */
    public static class IfDataEntity
    {
        private String ifName;
        public String getIfName()
        {
            return ifName;
        }
        public void setIfName(String ifName)
        {
            this.ifName = ifName;
        }


        private int[] ifValue;
        public int[] getIfValue()
        {
            return ifValue;
        }
        public void setIfValue(int[] ifValue)
        {
            this.ifValue = ifValue;
        }

    }
    /**
     * One action, made of a name and its int values; it has the same shape as IfDataEntity.
     */
    public static class ThenDataEntity
    {
        private String thenName;

        private int[] thenValue;



        public String getThenName()
        {
            return thenName;
        }

        public void setThenName(String thenName)
        {
            this.thenName = thenName;
        }

        public int[] getThenValue()
        {
            return thenValue;
        }
        public void setThenValue(int[] values)
        {
            this.thenValue = values;
        }
    }


}
