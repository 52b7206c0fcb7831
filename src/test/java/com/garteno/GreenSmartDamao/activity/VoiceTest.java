/*
 * Drives the voice-keyword screens under Robolectric. Keywords are either saved straight into
 * storage through keyword or added, renamed and deleted in VoiceListActivity by way of the device
 * control screens. SpeechActivity then matches spoken or typed sentences against the saved
 * keywords. Screens are reached from HomeActivity as a user reaches them, and each one is taken
 * from the next started intent, so the clicks must come in the order shown.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiMeasuringOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.activity.left.VoiceListActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.VoiceList;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class VoiceTest extends JobTest {

	/**
	 * Saves one keyword without any screen, so a later VoiceList or screen sees it. The ids 99 and
	 * 90 to 93 passed below belong to no stored device.
	 */
	static void keyword(String name, int deviceId, int key) {
		VoiceList voices = new VoiceList();
		voices.addCommand(name, deviceId, key, 3001, PLUG, null);
		voices.save();
	}

	@Test
	public void keywordListAddsRenamesAndDeletes() throws Exception {
		login();
		DeviceEntity plug = plug();
		// The seeded keyword makes the list hold one row before the add, so the count of 2 below
		// shows the add appended a row, and row 0 is the one deleted later.
		keyword("Fan", 99, 1);
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_anfang).performClick();
		idle();
		home.findViewById(R.id.tv_device).performClick();
		VoiceListActivity voices = open(next());
		ListView list = (ListView) voices.findViewById(R.id.voice_list);
		// The title bar's right button is pressed here before editing and again after the delete;
		// the stored list is only checked after that second press.
		voices.findViewById(R.id.tv_titlebar_right).performClick();

		// add: a device, then its command on its own screen
		voices.findViewById(R.id.btn_add).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		// Row 0 of the popup's device list is the plug; tapping it starts the plug's screen in the
		// picking mode, checked below as type 7.
		click((ListView) pop.getContentView().findViewById(R.id.lv_device), 0);
		Intent pick = next();
		assertEquals(WifiOutletActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(7, pick.getIntExtra("type", 0));
		WifiOutletActivity control = open(pick);
		// the off picture gives key 0
		control.findViewById(R.id.imageView2).performClick();
		idle();
		assertTrue(control.isFinishing());
		assertEquals(2, list.getAdapter().getCount());

		// rename it
		click(list, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("lights on");
		dialog.findViewById(R.id.tv_update).performClick();
		idle();

		// delete the other by its swipe menu
		SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
		row.openMenu();
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		idle();
		voices.findViewById(R.id.tv_titlebar_right).performClick();

		VoiceList stored = new VoiceList();
		assertEquals(1, stored.getList().size());
		assertEquals("lights on", stored.getList().get(0).getVoiceItem().getName());
		// The kept row still belongs to the plug and carries key 0 from the off picture, so the
		// rename changed only the name.
		assertEquals(plug.getDeviceItem().getId(), stored.getList().get(0).getVoiceItem().getDevice_id());
		assertEquals(0, stored.getList().get(0).getVoiceItem().getKey());
		assertEquals("lights on", ((TextView) list.getChildAt(0).findViewById(R.id.tv_moshi)).getText());
	}

	@Test
	public void meteringPlugPicturesGiveOffAndOnKeys() throws Exception {
		login();
		DeviceEntity meter = device(3011, "Meter", PLUG, -1);
		meter.getDeviceItem().setChuan_id(1);
		meter.update();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_anfang).performClick();
		idle();
		home.findViewById(R.id.tv_device).performClick();
		VoiceListActivity voices = open(next());
		voices.findViewById(R.id.tv_titlebar_right).performClick();
		// Order matters: the off picture is added first and the on picture second, so stored rows
		// 0 and 1 must hold keys 0 and 1.
		for (int picture : new int[] { R.id.imageView2, R.id.imageView1 }) {
			voices.findViewById(R.id.btn_add).performClick();
			click((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_device), 0);
			WifiMeasuringOutletActivity control = open(next());
			control.findViewById(picture).performClick();
			idle();
		}
		voices.findViewById(R.id.tv_titlebar_right).performClick();
		VoiceList stored = new VoiceList();
		// the off picture gives key 0, the on picture key 1
		assertEquals(0, stored.getList().get(0).getVoiceItem().getKey());
		assertEquals(1, stored.getList().get(1).getVoiceItem().getKey());
	}

	@Test
	public void spokenSentenceRunsItsKeyword() throws Exception {
		login();
		DeviceEntity plug = plug();
		keyword("Lights on", plug.getDeviceItem().getId(), 1);
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.iv_voice).performClick();
		SpeechActivity speech = open(next());
		speech.findViewById(R.id.btn_voice).performClick();
		// The microphone button starts the platform speech recognizer for a result; the test
		// answers that request itself with one recognized sentence.
		ShadowActivity.IntentForResult listen = shadowOf(speech).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("please turn the lights on")));
		shadowOf(speech).receiveResult(listen.intent, Activity.RESULT_OK, heard);
		// The sentence holds "lights on" in lower case, yet the keyword "Lights on" matches, the
		// plug is switched, and the screen lists the keyword's stored name plus a newline.
		waitFor(() -> plugOn());
		assertEquals("Lights on\n", ((TextView) speech.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void keywordsMatchAnywhereInTheSentenceIgnoringCase() throws Exception {
		keyword("Lights on", 90, 1);
		keyword("TV", 91, 1);
		// The sentence below starts with two spaces, yet this blank keyword is not listed, so a
		// blank name does not match.
		keyword("  ", 92, 1);
		keyword("fan", 93, 1);
		SpeechActivity speech = open(SpeechActivity.class);
		EditText said = (EditText) speech.findViewById(R.id.et_content);
		TextView done = (TextView) speech.findViewById(R.id.tv_content);
		said.setText("  LIGHTS ON and the tv please ");
		speech.findViewById(R.id.btn_ok).performClick();
		// Trace: "LIGHTS ON" matches "Lights on", "tv" matches "TV" and "fan" is absent; names
		// print in saved order, each ending in a newline.
		assertEquals("Lights on\nTV\n", done.getText().toString());
		said.setText("open the window");
		speech.findViewById(R.id.btn_ok).performClick();
		assertEquals(speech.getString(R.string.speech_no_match), done.getText().toString());
	}
}
