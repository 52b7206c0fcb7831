/*
 * Links a trigger to what it executes, keeping both sides as string ids filled through setters. It
 * can also carry the whole TbScene object.
 */
package com.fr.bean;

/**
 * 触发执行映射表: what a trigger executes.
 */
public class TbTriggerMapping {

	public String pk_executeMotion_ID;
	public String fk_triggerID;
	public String fk_triggerTypeID;
	public String fk_executeID;
	public String fk_executeTypid;
	public String fk_executemotion;
	/**
	 * scene is separate from the fk_ id strings. Setting one does not update the others, so a
	 * caller filling both must keep them consistent.
	 */
	public TbScene scene;

	public void setPk_executeMotion_ID(String pk_executeMotion_ID) {
		this.pk_executeMotion_ID = pk_executeMotion_ID;
	}

	public void setFk_triggerID(String fk_triggerID) {
		this.fk_triggerID = fk_triggerID;
	}

	public void setFk_triggerTypeID(String fk_triggerTypeID) {
		this.fk_triggerTypeID = fk_triggerTypeID;
	}

	public void setFk_executeID(String fk_executeID) {
		this.fk_executeID = fk_executeID;
	}

	public void setFk_executeTypid(String fk_executeTypid) {
		this.fk_executeTypid = fk_executeTypid;
	}

	public void setFk_executemotion(String fk_executemotion) {
		this.fk_executemotion = fk_executemotion;
	}

	public void setScene(TbScene scene) {
		this.scene = scene;
	}

}
