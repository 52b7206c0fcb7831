// Stand-in for com.zenvonia.p2pComm.FrameBuffer (the Zenvonia P2P SDK's frame holder), not the real SDK.
package com.zenvonia.p2pComm;

public class FrameBuffer {
	public byte[] m_data;
	public int m_nLen;
	/** 2 = audio */
	public int m_nDataType;
}
