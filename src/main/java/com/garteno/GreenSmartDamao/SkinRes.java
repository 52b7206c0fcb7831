package com.garteno.GreenSmartDamao;

/**
 * Colours and backgrounds of the current skin (APP.getSkin(), 1..3).
 */
public class SkinRes {
	private static final String[] COLORS = { "#383635", "#2E7D32", "#1976D2" };
	private static final int[] COLOR_RES = { R.color.skin1, R.color.skin2, R.color.skin3 };
	private static final int[] EDIT = { R.drawable.skin1_edit, R.drawable.skin2_edit, R.drawable.skin3_edit };
	private static final int[] BUTTON = { R.drawable.skin1_button, R.drawable.skin2_button, R.drawable.skin3_button };

	private static int skin() {
		int s = APP.app.getSkin();
		return s >= 1 && s <= 3 ? s - 1 : 0;
	}

	/** "#RRGGBB" of the skin (title bars; index 1 is the only one used). */
	public static String getColorString(int index) {
		return COLORS[skin()];
	}

	/** Colour resource of the skin (status bar). */
	public static int getColorResource(int index) {
		return COLOR_RES[skin()];
	}

	/** Background of the skin: 1 text box, others (2, 8) buttons. */
	public static int getDrawableID(int index) {
		return index == 1 ? EDIT[skin()] : BUTTON[skin()];
	}
}
