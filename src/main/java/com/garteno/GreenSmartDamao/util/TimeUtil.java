package com.garteno.GreenSmartDamao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/** Time of day "HH:mm" of a time stamp in milliseconds (Wi-Fi product timers). */
	public static String stampToDate(long millis) {
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}
}
