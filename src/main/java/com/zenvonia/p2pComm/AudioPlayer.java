/*
 * Plays 16-bit PCM audio frames for one attached camera handle, with 0 meaning no camera.
 * StartAudioPlayer creates a streaming AudioTrack and a worker thread. PlayAudioSample pushes
 * frames into the shared FrameBufQueue, and the worker drains that queue into the track.
 * StopAudioPlay clears the run flag, waits for the worker, releases the track and empties the
 * queue, so starting again builds a new track.
 */
package com.zenvonia.p2pComm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlayer {
	private volatile boolean m_bPlay = false;
	private Thread m_thdPlay = null;
	private AudioTrack m_adotrack = null;
	private int m_nPlayCamHandle = 0;
	private FrameBufQueue m_FrmQue = new FrameBufQueue();
	
	public boolean CameraAttachPlayer(int nCamHandle)
	{
		boolean bRet = false;
		// Attaching succeeds only while no handle is held, so a second camera is refused until the
		// first detaches.
		if(m_nPlayCamHandle == 0)
		{
			bRet = true;
			m_nPlayCamHandle = nCamHandle;
		}
		return bRet;
	}

	public boolean CameraDetachPlayer(int nCamHandle)
	{
		boolean bRet = false;
		// Only the handle currently held can detach, and a mismatched handle leaves the player
		// attached.
		if(m_nPlayCamHandle == nCamHandle)
		{
			bRet = true;
			m_nPlayCamHandle = 0;
		}
		return bRet;
	}

	public int  GetPlayerCamHandle()
	{
		return m_nPlayCamHandle;
	}

	public boolean PlayAudioSample(int nCamHandle,byte[] bData,int nLen)
	{
		boolean bRet = false;
		// data type 2 marks an audio frame
		if(m_bPlay  && m_nPlayCamHandle == nCamHandle)
			bRet = m_FrmQue.AddFrame(bData, nLen, 2);
		return bRet;
	}	

	public boolean StartAudioPlayer(int nSampleRate,int nChannel)
	{
		boolean bRet = false;
		// A repeated start returns true without applying the new sample rate or channel, so the
		// player must be stopped before the format can change.
		if(m_bPlay)
			return true;

		try{
			// If getMinBufferSize returns a negative error code for unsupported parameters,
			// doubling keeps it negative, the AudioTrack constructor throws, and the catch returns
			// false.
			int nAudioBuffSize = AudioTrack.getMinBufferSize(nSampleRate, nChannel, AudioFormat.ENCODING_PCM_16BIT)*2;
			m_adotrack = new AudioTrack(AudioManager.STREAM_MUSIC,nSampleRate,nChannel,
					AudioFormat.ENCODING_PCM_16BIT,nAudioBuffSize,AudioTrack.MODE_STREAM);
			// The flag is set before the thread starts because the worker loop exits at once while
			// it is false.
			m_bPlay = true;
			
			m_thdPlay = new Thread(new AudioPlaythread());
			m_thdPlay.start();
			bRet = true;
		}
		catch(Exception e)
		{
			m_bPlay = false;
		}
		return bRet;
	}
	
	public void StopAudioPlay()
	{
		m_bPlay = false;
		if(m_thdPlay != null)
		{
			try{
				m_thdPlay.join(1000);
			}
			catch(Exception e)
			{}
			m_thdPlay = null;
		}
		if(m_adotrack != null)
		{
			m_adotrack.release();
			m_adotrack = null;
		}
		// Pending frames are discarded so a later start does not play stale audio.
		m_FrmQue.ClearQue();
	}

	class AudioPlaythread implements Runnable{
		@Override
		public void run() {
			Log.d("AudioPlayer", "AudioPlaythread Start !");
			FrameBuffer fdata = null;
			// play() is called lazily on the first frame and called again after an idle stop,
			// because this flag is reset then.
			boolean bPlay = false;
			int nWaitCount = 0;
			while (m_bPlay) {
				try{
					fdata = m_FrmQue.GetFrame();
					if(fdata != null)
					{
						if(!bPlay)
						{
							m_adotrack.play();
							bPlay = true;
						}
						// In stream mode, write blocks until the bytes are queued to the track,
						// which paces this loop.
						m_adotrack.write(fdata.m_data, 0, fdata.m_nLen);
						nWaitCount = 0;
					}
					else
					{
						// Empty polls are counted since the last frame. Past 125 of them
						// (125 x 40 ms = 5 s), the track is stopped.
						Thread.sleep(40);
						nWaitCount++;
						// stop the track once the queue has been idle too long
						if(nWaitCount > 125){
							if(bPlay)
							{
								m_adotrack.stop();
							}
							bPlay = false;
						}
					}
				}
				catch (Exception e)
				{
					// Errors are only logged, so a failed write does not end the thread.
					Log.e("AudioPlayer", "AuidioTrakc Write Error !"+e.getLocalizedMessage());					
				}
			}
			Log.d("AudioPlayer", "AudioPlaythread Stop!");
		}
	}
}
