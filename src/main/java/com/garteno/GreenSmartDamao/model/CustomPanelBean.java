package com.garteno.GreenSmartDamao.model;

import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons of a custom remote (panel 1000), stored as JSON in DeviceItem.custom_info.
 */
public class CustomPanelBean {

	private List<CustomPanelButtonBean> icons = new ArrayList<CustomPanelButtonBean>();

	public List<CustomPanelButtonBean> getIcons() {
		return icons;
	}

	public void setIcons(List<CustomPanelButtonBean> icons) {
		this.icons = icons;
	}

}
