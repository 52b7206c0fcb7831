package com.garteno.GreenSmartDamao.util;

import com.garteno.GreenSmartDamao.APP;

/**
 * Addresses on the account server (setting greensmart.server, see APP.getServer).
 */
public class HttpUrlUtils {
	public static String GetUrl(String name) {
		return "http://" + APP.app.getServer() + "/greenp/" + name;
	}
}
