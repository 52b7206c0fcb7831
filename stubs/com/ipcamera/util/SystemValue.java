// Stand-in for com.ipcamera.util.SystemValue (shared values of the vstc2 camera SDK's demo code), not the real library.
package com.ipcamera.util;

public class SystemValue {
	public static String deviceName;
	public static String deviceId;
	public static String devicePass;
}
