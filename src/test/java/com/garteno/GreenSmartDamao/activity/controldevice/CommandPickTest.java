/*
 * Checks the command-picking round trip for several device kinds. An asking screen is started, ask
 * posts the pick event with the device, and the home screen routes it to the device's screen with
 * a mode extra. A tap there picks a command, and the asking screen receives it. Scene and voice
 * picks land in the asking screen's list, a rule pick lands in its result intent, and timer picks
 * start WifiProductTimerAddActivity with the command as an extra.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.SceneAddActivity;
import com.garteno.GreenSmartDamao.activity.SensorThenDev;
import com.garteno.GreenSmartDamao.activity.WifiProductTimerAddActivity;
import com.garteno.GreenSmartDamao.activity.left.VoiceListActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.VoiceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen asks for a device's command (events 114 scene, 117 rule, 106 voice, 889 timer); the home
 * screen opens the device's screen in that mode, and the tapped key comes back to the asking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandPickTest extends ControlTestBase {

	/**
	 * Builds a 24-byte learned code that differs between tests only in byte 1; the same bytes are
	 * stored on the device and later compared whole with what the picking screen passes on.
	 */
	private static byte[] code(int b1) {
		byte[] c = new byte[24];
		c[0] = 0x01;
		c[1] = (byte) b1;
		c[4] = 'A';
		return c;
	}

	@Test
	public void sceneGetsTheSwitchsOnCommand() {
		DeviceEntity valve = device(3005, "CD34EF56AB120006", -1, "Valve");
		valve.getDeviceItem().setChuan_id(1);
		home();
		SceneAddActivity scene = start(SceneAddActivity.class, new Intent(APP.app, SceneAddActivity.class));
		// The test starts the device screen itself from the routed intent, after checking its mode
		// extra, 3 for a scene pick.
		Intent opened = ask(114, valve);
		assertEquals(3, opened.getIntExtra("type", 0));
		WifiValveSwitchActivity s = start(WifiValveSwitchActivity.class, opened);
		s.findViewById(R.id.iv_switch_01).performClick();
		// The on choice in the switch popup picks the command and finishes the device screen.
		popup().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		assertTrue(s.isFinishing());
		ListView commands = (ListView) scene.findViewById(R.id.lv_command);
		// one command and the list's add row
		assertEquals(2, commands.getAdapter().getCount());
		SceneCommandEntity command = (SceneCommandEntity) commands.getAdapter().getItem(0);
		assertEquals("Valve" + s.getString(R.string.On), command.getItem().getName());
		assertEquals(1, command.getItem().getKey());
	}

	@Test
	public void sceneGetsTheAdaptorsOtherChannelAfterADismissedPopup() {
		DeviceEntity adaptor = device(3007, "CD34EF56AB120009", -1, "Adaptor");
		adaptor.getDeviceItem().setChuan_id(1);
		home();
		SceneAddActivity scene = start(SceneAddActivity.class, new Intent(APP.app, SceneAddActivity.class));
		TwowayAdaptor s = start(TwowayAdaptor.class, ask(114, adaptor));
		s.findViewById(R.id.imageView2).performClick();
		// Dismissing the first channel's popup picks nothing, so the one command in the list comes
		// from the second tap and carries key 12.
		popup().dismiss();
		s.findViewById(R.id.imageView4).performClick();
		popup().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		assertTrue(s.isFinishing());
		SceneCommandEntity command = (SceneCommandEntity) ((ListView) scene.findViewById(R.id.lv_command)).getAdapter().getItem(0);
		assertEquals(12, command.getItem().getKey());
	}

	@Test
	public void sceneGetsTheOutletsSecondSwitchAfterADismissedPopup() {
		DeviceEntity outlet = device(3006, "CD34EF56AB120007", -1, "Outlet");
		outlet.getDeviceItem().setChuan_id(1);
		home();
		SceneAddActivity scene = start(SceneAddActivity.class, new Intent(APP.app, SceneAddActivity.class));
		WifiFiveHoleOutletActivity s = start(WifiFiveHoleOutletActivity.class, ask(114, outlet));
		s.findViewById(R.id.iv_switch_01).performClick();
		// As with the adaptor, the dismissed first popup leaves only the second switch's command,
		// key 22.
		popup().dismiss();
		s.findViewById(R.id.iv_switch_02).performClick();
		popup().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		assertTrue(s.isFinishing());
		SceneCommandEntity command = (SceneCommandEntity) ((ListView) scene.findViewById(R.id.lv_command)).getAdapter().getItem(0);
		assertEquals(22, command.getItem().getKey());
	}

	@Test
	public void ruleGetsTheLearnedIrCode() {
		HostEntity host = host(HOST);
		DeviceEntity tv = device(2, null, host.getHostItem().getId(), "TV");
		// The learned code is stored at index 0, which the TV screen's power button picks; the
		// rule must get exactly these bytes back.
		tv.getCommandList().addCommand(0, code(0xFB), tv.getDeviceItem().getId());
		tv.getCommandList().save();
		home();
		SensorThenDev rule = start(SensorThenDev.class, new Intent(APP.app, SensorThenDev.class));
		Intent opened = ask(117, tv);
		assertEquals(4, opened.getIntExtra("type", 0));
		start(TVActivity.class, opened).findViewById(R.id.ib_power).performClick();
		// The rule screen's title bar button returns the pick: result code 4 and the code bytes in
		// the "camerauid" extra.
		rule.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals(4, shadowOf(rule).getResultCode());
		assertArrayEquals(code(0xFB), shadowOf(rule).getResultIntent().getByteArrayExtra("camerauid"));
	}

	@Test
	public void voiceKeywordGetsTheTwoWayGangCommand() {
		HostEntity host = host(HOST);
		DeviceEntity lamp = device(1001, "123456782", host.getHostItem().getId(), "Lamp");
		// Key names K1 and K2 are stored so the picked voice command is named after the device and
		// its first key, "LampK1".
		keyNames(lamp, 2);
		home();
		VoiceListActivity voices = start(VoiceListActivity.class, new Intent(APP.app, VoiceListActivity.class));
		Intent opened = ask(106, lamp);
		assertEquals(7, opened.getIntExtra("type", 0));
		TwoWayLampTwoActivity s = start(TwoWayLampTwoActivity.class, opened);
		s.findViewById(R.id.iv_switch_01).performClick();
		popup().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		VoiceEntity voice = (VoiceEntity) ((ListView) voices.findViewById(R.id.voice_list)).getAdapter().getItem(0);
		assertEquals(0x81, voice.getVoiceItem().getKey());
		assertEquals("LampK1", voice.getVoiceItem().getName());
	}

	@Test
	public void timerGetsTheRfCode() {
		HostEntity host = host(SMALL);
		DeviceEntity lamp = device(1003, "1234561C", host.getHostItem().getId(), "Lamp");
		// The learned code sits at index 2, the slot this lamp screen's on button picks.
		lamp.getCommandList().addCommand(2, code(0xFA), lamp.getDeviceItem().getId());
		lamp.getCommandList().save();
		home();
		// A timer pick starts no asking screen first, and the mode arrives in the "ttt" extra
		// rather than "type".
		Intent opened = ask(889, lamp);
		assertEquals(6, opened.getIntExtra("ttt", 0));
		start(OneWayLampOneActivity.class, opened).findViewById(R.id.tv_on).performClick();
		idle();
		// The on tap starts the timer add screen directly, carrying the stored code bytes in
		// "value".
		Intent add = nextStarted();
		assertEquals(WifiProductTimerAddActivity.class.getName(), add.getComponent().getClassName());
		assertArrayEquals(code(0xFA), add.getByteArrayExtra("value"));
	}

	@Test
	public void timerGetsThePlugsOff() {
		DeviceEntity plug = device(3001, "AB12CD34EF560003", -1, "Plug");
		plug.getDeviceItem().setChuan_id(1);
		home();
		WifiOutletActivity s = start(WifiOutletActivity.class, ask(889, plug));
		s.findViewById(R.id.imageView2).performClick();
		// The close choice in the plug's popup gives the off command, passed to the timer add
		// screen as the string in "values".
		popup().getContentView().findViewById(R.id.tv_close_pop_tow_switch_panel).performClick();
		idle();
		Intent add = nextStarted();
		assertEquals(WifiProductTimerAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("00000010", add.getStringExtra("values"));
	}
}
