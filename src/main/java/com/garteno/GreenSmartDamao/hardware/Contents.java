package com.garteno.GreenSmartDamao.hardware;

/**
 * Frame ids HostApis puts in byte 4 of a near frame (ByteUtil.getNearDataBytes2) and the cloud
 * command ids. A device answers with the id of the request.
 */
public class Contents {
	/** send(): LAN replies are taken when byte 4 is 41. */
	public static final int ID_SEND_TO_NEAR_DEV = 41;
	/** senddouble(): LAN replies are taken when byte 4 is 6. */
	public static final int ID_double = 6;
	/** Cloud relay (GetServerInfoImpl): a device body comes back as cmd 0x8A (HostApis.CheckDataThread). */
	public static final int ID_SNED_TO_DEV = 0x0A;
	/** Cloud relay: an infrared code for a host. */
	public static final int ID_SAND_ZK_INFRARED = 0x0B;
}
