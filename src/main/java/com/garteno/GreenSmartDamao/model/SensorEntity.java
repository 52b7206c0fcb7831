package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.db.table.SensorItem;

/**
 * Wraps one SensorItem (a sensor's open/close record).
 */
public class SensorEntity {

	private SensorItem sensorItem;

	public SensorEntity(SensorItem sensorItem) {
		this.sensorItem = sensorItem;
	}

	public SensorItem getSensorItem() {
		return sensorItem;
	}

}
