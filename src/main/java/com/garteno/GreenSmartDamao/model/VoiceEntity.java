package com.garteno.GreenSmartDamao.model;

import android.widget.ImageView;

import com.garteno.GreenSmartDamao.db.table.VoiceItem;

/**
 * Wraps one VoiceItem.
 */
public class VoiceEntity {

	private VoiceItem voiceItem;

	public VoiceEntity() {
		this.voiceItem = new VoiceItem();
	}

	public VoiceEntity(VoiceItem voiceItem) {
		this.voiceItem = voiceItem;
	}

	public VoiceItem getVoiceItem() {
		return voiceItem;
	}

	/**
	 * The device the keyword drives, or null when it was deleted.
	 */
	public DeviceEntity getDeviceEntity() {
		return DeviceEntity.getDeviceEntityById(voiceItem.getDevice_id());
	}

	/**
	 * Shows the device's icon.
	 */
	public void showIcon(ImageView iv) {
		DeviceEntity device = getDeviceEntity();
		if (device != null) {
			device.showIcon(iv);
		}
	}

}
