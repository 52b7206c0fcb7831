package com.garteno.GreenSmartDamao;

/**
 * Shared values: the server's "success" value and activity result/request codes.
 */
public class Constant {
	/** The account server replies "success":true (fastjson getString gives "true"). */
	public static final String http_success = "true";
	public static final int DEVICE_RESULT_CODE = 100;
	public static final int register_success = 101;
	public static final int find_password_success = 102;
}
