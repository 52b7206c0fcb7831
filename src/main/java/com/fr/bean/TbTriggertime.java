/*
 * Holds one timed trigger with its user, time and scope. It also holds the list of
 * TbTriggerMapping rows it fires, and those can nest a TbScene in turn.
 */
package com.fr.bean;

import java.util.List;

/**
 * 定时触发表 with what it triggers.
 */
public class TbTriggertime {

	public String pk_TriggerTime_ID;
	public String fk_userid;
	public long dtm_triggerTime;
	public int int_scope;
	/**
	 * Stays null until setTriggerMapping stores the caller's list as given. Code walking the
	 * mappings must handle a trigger that has none set.
	 */
	public List<TbTriggerMapping> triggerMapping;

	public void setPk_TriggerTime_ID(String pk_TriggerTime_ID) {
		this.pk_TriggerTime_ID = pk_TriggerTime_ID;
	}

	public void setFk_userid(String fk_userid) {
		this.fk_userid = fk_userid;
	}

	public void setDtm_triggerTime(long dtm_triggerTime) {
		this.dtm_triggerTime = dtm_triggerTime;
	}

	public void setInt_scope(int int_scope) {
		this.int_scope = int_scope;
	}

	public void setTriggerMapping(List<TbTriggerMapping> triggerMapping) {
		this.triggerMapping = triggerMapping;
	}

}
