/*
 * Unbounded FIFO of FrameBuffer objects shared between producer and consumer threads, guarded by
 * one ReentrantLock. AddFrame appends at the tail and GetFrame removes the head. GetFrame returns
 * null on empty instead of blocking.
 */
package com.zenvonia.p2pComm;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameBufQueue {
	private List<FrameBuffer> m_FrameBuff = new LinkedList<FrameBuffer>();
	private Lock m_lock = new ReentrantLock();

	public boolean AddFrame(FrameBuffer fData)
	{
		m_lock.lock();
		try{
			m_FrameBuff.add(fData);
		}
		finally{
			m_lock.unlock();
		}
		return true;
	}
	public boolean AddFrame(byte[] pData,int nLen,int nType)
	{
		FrameBuffer fData = new FrameBuffer();
		// The caller's array is stored by reference, not copied.
		fData.m_data = pData; 
		fData.m_nLen = nLen;
		fData.m_nDataType = nType;
		return AddFrame(fData);
	}

	public void ClearQue()
	{
		m_lock.lock();
		try{
			m_FrameBuff.clear();
		}
		finally{
			m_lock.unlock();
		}
	}
	
	public FrameBuffer GetFrame()
	{
		FrameBuffer fData = null;
		m_lock.lock();
		try{
			if(m_FrameBuff.isEmpty())
				return null;
			fData = m_FrameBuff.remove(0);
		}
		finally{
			m_lock.unlock();
		}
		return fData;		
	}	
}
