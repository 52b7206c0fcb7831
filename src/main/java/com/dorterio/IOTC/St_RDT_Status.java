/*
 * Timeout values and queue buffer sizes passed through IOTC_Status_Check.
 */
package com.dorterio.IOTC;

public class St_RDT_Status
{
	public short Timeout;
	public short TimeoutThreshold;
	public int BufSizeInRecvQueue;
	public int BufSizeInSendQueue;
}
