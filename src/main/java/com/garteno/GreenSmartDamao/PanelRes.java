package com.garteno.GreenSmartDamao;

/**
 * The icon of a panel kind: open = the drawable shown for the panel id.
 */
public class PanelRes {
	public int open;

	PanelRes(int open) {
		this.open = open;
	}

	public static PanelRes getPannelRes(int panel) {
		if (panel >= 3001 && panel <= 3012)
			return new PanelRes(R.drawable.device_logo_3001_pre); // Wi-Fi products
		if (panel == 2001)
			return new PanelRes(R.drawable.security_doorsensor);
		if (panel == 2002)
			return new PanelRes(R.drawable.security_pir);
		if (panel >= 10000)
			return new PanelRes(R.drawable.device_logo_10000_pre); // hosts
		return new PanelRes(R.drawable.device_logo_3_pre); // IR and RF panels
	}
}
