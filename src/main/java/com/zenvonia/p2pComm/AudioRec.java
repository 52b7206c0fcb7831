/*
 * Captures 16-bit PCM from the microphone on a worker thread and hands each read to
 * p2pActivity.PlayRecordDataNeedTalk. InitAudioRec builds the AudioRecord and starts the thread.
 * The thread then idles until StartRecord sets m_bRec. After more than 50 reads for which the
 * callback returns false, the thread stops the recorder and clears m_bRec, so StartRecord must be
 * called again. DestoryAudioREcord ends the loop, waits up to one second for it, and releases the
 * recorder.
 */
package com.zenvonia.p2pComm;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.garteno.GreenSmartDamao.activity.p2pActivity;

public class AudioRec {

  	/**
  	 * 320 × 12 = 3840 bytes per read, which is 1920 16-bit samples.
  	 */
  	private static final int AUDIO_REC_BUFFLEN  = 320*12;
 
	/**
	 * One array is reused for every read, so each callback's data is overwritten by the next read.
	 */
	private byte[] m_bRecBuf = null;
	
	private volatile boolean m_bRun = false;
	private Thread m_thdRec = null;
	private AudioRecord m_adoRec = null;
	private boolean m_bRec = false;

	public void DestoryAudioREcord()
	{	
		m_bRun = false;
		m_bRec = false;
		Log.d("AudioRec", "DestoryAudioREcord!");
		if(m_thdRec != null)
		{
			try{
				m_thdRec.join(1000);
			}
			catch(Exception e)
			{}
			m_thdRec = null;
		}
		if(m_adoRec != null)
		{
			if(m_adoRec.getState() == AudioRecord.STATE_INITIALIZED)
				m_adoRec.stop();
			m_adoRec.release();		
			m_adoRec = null;
		}
	}

	public boolean ISRecording(){
		return m_bRec;
	}
	public boolean InitAudioRec(int nSampleRate,int nChannel){	
		boolean bRet = false;
		// When already running, returns true without rebuilding, and the new rate and channel are
		// ignored.
		if(m_bRun)
			return true;
		try{
			int nAudioBuffSize = AudioRecord.getMinBufferSize(nSampleRate, nChannel, AudioFormat.ENCODING_PCM_16BIT)*3;

			m_adoRec = new AudioRecord(MediaRecorder.AudioSource.MIC, nSampleRate,
					nChannel, AudioFormat.ENCODING_PCM_16BIT, nAudioBuffSize);
			// Construction can leave the recorder uninitialized without throwing, so its state is
			// checked here before the thread is started.
			if(m_adoRec.getState() != AudioRecord.STATE_INITIALIZED)
			{
				m_adoRec.release();
				m_adoRec = null;
				return false;
			}
		
			if(m_bRecBuf == null)
				m_bRecBuf = new byte[AUDIO_REC_BUFFLEN];
			m_bRun = true;
			m_thdRec = new Thread(new AudioRecordthread());
			m_thdRec.start();
			bRet = true;
		}
		catch(Exception e)
		{
			m_bRun = false;
		}
		return bRet;
	}

  	public boolean StartRecord()
  	{
  		m_bRec = true;
  		return true;
  	}	

	class AudioRecordthread implements Runnable{
		@Override
		public void run() {
			Log.d("AudioRec", "AudioRecordthread Start !");
			boolean Recording = false;
			int nReadlen = 0;
			int nRecIdleCount = 0;
			
			while(m_bRun){
				try{
					if(!m_bRec)
					{
						// While no recording is requested, the flag is polled every 100 ms.
						Thread.sleep(100);
						continue;
					}
					if(!Recording)
					{
						m_adoRec.startRecording();
						Recording = true;
						Thread.sleep(300);
						// The idle count restarts each time recording resumes, after a 300 ms wait
						// following startRecording.
						nRecIdleCount = 0;
					}
					nReadlen = m_adoRec.read(m_bRecBuf, 0, AUDIO_REC_BUFFLEN);
					if(nReadlen > 0){
						Log.d("AudioRec", String.format("AudioRecorddata %d!",nReadlen));
						// pause recording after too many reads that need no talk
						if(!p2pActivity.PlayRecordDataNeedTalk(m_bRecBuf, nReadlen))
						{
							// The count is not reset by reads that need talk, so the 51 reads need
							// not be consecutive. At 8000 Hz mono, each read is 240 ms, which is
							// about 12 s in total.
							nRecIdleCount++;
							if(nRecIdleCount > 50)
							{
								m_adoRec.stop();
								Recording = false;
								m_bRec = false;
								Log.d("AudioRec", String.format("AudioRecord Pause !"));
							}
						}
					}
				}
				catch (Exception e)
				{
					Log.e("AudioRec", "AudioRecord Read Error !"+e.getLocalizedMessage());
				}
			}
			// The recorder is stopped if the loop ends mid-capture.
			if(Recording)
				m_adoRec.stop();
			Log.d("AudioRec", "AudioRecordthread Stop!");
		}
	}
}
