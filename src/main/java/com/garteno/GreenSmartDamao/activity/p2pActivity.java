package com.garteno.GreenSmartDamao.activity;

import android.media.AudioFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garteno.GreenSmartDamao.R;
import com.zenvonia.p2pComm.AudioPlayer;
import com.zenvonia.p2pComm.AudioRec;
import com.zenvonia.p2pComm.nvcP2PComm;

/**
 * Talk-back with a P2P camera ("uid", as found by IpCameraSearch): the camera's sound is played by
 * AudioPlayer; while the talk button is held, AudioRec's microphone blocks go to the camera
 * through PlayRecordDataNeedTalk.
 */
public class p2pActivity extends BaseFragmentActivity {

	private static final int SAMPLE_RATE = 8000;

	public static p2pActivity m_inst = null;
	public static p2pActivity getlnstance() { return m_inst; }

	private int camHandle = 0;
	private volatile boolean talking = false;
	private AudioPlayer audioPlayer = new AudioPlayer();
	private AudioRec audioRec = new AudioRec();

	/**
	 * Called by AudioRec for each microphone block; sends it while talking. False lets AudioRec
	 * pause recording after a while.
	 */
	public static boolean PlayRecordDataNeedTalk(byte[] buf, int len) {
		p2pActivity inst = m_inst;
		if (inst == null || !inst.talking) {
			return false;
		}
		nvcP2PComm.SendTalkData(inst.camHandle, buf, len);
		return true;
	}

	/**
	 * Called by the P2P library with the camera's sound (16-bit PCM).
	 */
	public void OnRecvAudioData(int nCamHandle, byte[] data, int len) {
		audioPlayer.PlayAudioSample(nCamHandle, data, len);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p2p);
		initTitlebar(getIntent().getStringExtra("uid"), true, false, R.drawable.fanhui, -1, null, null);
		nvcP2PComm.InitP2PServer("mycamdns.com", "p2pcam.P2PLiveCam.com", "", "", (short) 10200, 0);
		camHandle = nvcP2PComm.ConnectDev(getIntent().getStringExtra("uid"));
		audioPlayer.CameraAttachPlayer(camHandle);
		audioPlayer.StartAudioPlayer(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO);
		audioRec.InitAudioRec(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO);
		m_inst = this;
		findViewById(R.id.btn_talk).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					talking = true;
					audioRec.StartRecord();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					talking = false;
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		m_inst = null;
		audioRec.DestoryAudioREcord();
		audioPlayer.StopAudioPlay();
		audioPlayer.CameraDetachPlayer(camHandle);
		nvcP2PComm.DisconnectDev(camHandle);
		nvcP2PComm.DestoryP2PComm();
		super.onDestroy();
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}
}
