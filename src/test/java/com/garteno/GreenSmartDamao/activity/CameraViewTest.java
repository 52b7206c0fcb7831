/*
 * Checks, under Robolectric, three camera paths: a room's live view, the password prompt after a
 * rejected stored password, and two-way audio on the talk screen. openRoom stores the camera,
 * links it to the first room, reports connected Wi-Fi and starts RoomActivity. Each test then
 * polls with waitFor until the state it expects appears. The audio test swaps the platform's
 * microphone and speaker for shadow hooks and removes its listener when it ends.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.CamerasTestBase;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.zenvonia.p2pComm.nvcP2PComm;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;

public class CameraViewTest extends CamerasTestBase {

	/** Room 1 with camera uid (stored with pwd), opened from the rooms tab as RoomPageFragment does, on Wi-Fi. */
	private RoomActivity openRoom(String uid, String pwd) {
		// The camera is saved under the name Hall, and the room below refers to it only by uid, so
		// the uid passed here must match.
		new IpCamEntity("Hall", pwd, uid).save();
		// Takes the first stored room, so a room must already exist in the database.
		RoomEntity room = new RoomList().get(0);
		room.getRoomItem().setIpcamera(uid);
		room.update();
		ConnectivityManager cm = (ConnectivityManager) APP.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the active network to a connected Wi-Fi, so the activity starts with Wi-Fi
		// available.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The room's database id travels in the roomId extra.
		return start(RoomActivity.class, new Intent(APP.app, RoomActivity.class).putExtra("roomId", room.getRoomItem().getId()));
	}

	@Test
	public void roomShowsItsCamerasLiveView() throws Exception {
		final RoomActivity room = openRoom("CAMA", "888888");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A video width of 320 is the sign used here that frames have arrived and been
				// measured.
				return room.nVideoWidths == 320;
			}
		});
		assertEquals(View.VISIBLE, room.findViewById(R.id.surfaceview).getVisibility());
	}

	@Test
	public void roomCameraWithWrongPasswordAsksForIt() throws Exception {
		// The stored password differs from the one the camera accepts, so the connection is
		// refused and the prompt appears.
		final RoomActivity room = openRoom("CAMB", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The prompt hides the name field and asks only for the password.
		assertEquals(View.GONE, dialog.findViewById(R.id.et_name).getVisibility());
		((EditText) dialog.findViewById(R.id.et_pass)).setText("secret");
		// The positive button retries with the typed password, and the wait below passes only if
		// that retry connects.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return room.nVideoWidths == 320;
			}
		});
		// The password that worked is stored on the camera's row.
		assertEquals("secret", IpCamEntity.getIpCameraByUid("CAMB").getIpCamItem().getPwd());
	}

	/**
	 * Robolectric has no microphone or speaker: AudioRecord reads what ShadowAudioRecord's source gives,
	 * and AudioTrack's writes go to ShadowAudioTrack's listeners.
	 */
	@Test
	public void talkBackPlaysCameraSoundAndSendsMicrophone() throws Exception {
		// An atomic counter is used because the speaker listener may run on the audio thread while
		// the test thread polls it.
		final AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				played.addAndGet(data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		// Each read sleeps 20 ms and reports the full length as read, so the recording loop gets
		// data at a steady pace instead of spinning.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int len, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return len;
			}
		});
		try {
			p2pActivity talk = start(p2pActivity.class, new Intent(APP.app, p2pActivity.class).putExtra("uid", "CAMA"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Any bytes written to the speaker show that camera sound is playing before
					// the talk button is tested.
					return played.get() > 0;
				}
			});
			// The bytes sent so far are taken as a baseline, so the wait below needs new
			// microphone data and not earlier traffic.
			final long before = nvcP2PComm.TalkBytes("CAMA");
			View button = talk.findViewById(R.id.btn_talk);
			// Pressing and holding the talk button, and not a click, starts sending; the
			// coordinates do not matter to the test.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return nvcP2PComm.TalkBytes("CAMA") > before;
				}
			});
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// After the release, PlayRecordDataNeedTalk must return false for a 2-byte buffer.
			assertFalse(p2pActivity.PlayRecordDataNeedTalk(new byte[2], 2));
		} finally {
			// The listener is registered on the class, so it is removed here even when the test
			// fails, and later tests do not count into this one.
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}
}
