/*
 * Tests the IF/THEN rule screens end to end: a rule built through the pickers, its byte values as
 * the host receives them, its deletion, and the service that runs time rules. host and fan store
 * data the screens read, and ruleList walks from Home to the host's rule list and keeps it in
 * rules. newRule, choose and save then drive that list. The Conditions subscriber records the
 * values the pickers post, so tests can check the encoding without a host. The time-rule tests
 * build the service directly and read back the execute time each rule stored.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.FanActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.db.table.IftttItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.model.IftttEntity;
import com.garteno.GreenSmartDamao.service.IftttService;
import com.garteno.GreenSmartDamao.fragment.ScenePageFragment;
import com.garteno.GreenSmartDamao.model.DeviceCommandList;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.view.TimerPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IftttTest extends JobTest {

	/**
	 * Set by ruleList, so listed, newRule and save work only after ruleList has run.
	 */
	IftttListActivity rules;
	/**
	 * The database id of the host saved by host(); fan() copies it, so host() must run first.
	 */
	int hostId;

	/** The host on the stand-in, stored as the app adds it. */
	void host() throws Exception {
		HostItem item = new HostItem();
		item.setUid(HOST);
		HostList hosts = new HostList();
		hosts.addNew(item);
		hosts.saveHostList();
		// A new HostList is read so the id is the one the database gave the saved row.
		hostId = new HostList().getList().get(0).getHostItem().getId();
		// Starts the device HOST and connects the app to the broker, so the host can be found and
		// rules reach it.
		standIn(HOST);
	}

	/** A fan behind the host whose power key was learned. */
	DeviceEntity fan() {
		DeviceEntity fan = device(7, "Fan", "F1", -1);
		fan.getDeviceItem().setHost_id(hostId);
		fan.update();
		DeviceCommandList commands = fan.getCommandList();
		// These four learned bytes are what the THEN value carries later: 0xFB is 251, giving "[1,
		// 251, 7, 7]".
		commands.addCommand(0, new byte[] { 1, (byte) 0xFB, 7, 7 }, fan.getDeviceItem().getId());
		commands.save();
		return fan;
	}

	/** Home, the rules tab, the host found on the LAN: its rule list. */
	IftttListActivity ruleList() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		// The scene tab must be showing before its ScenePageFragment can be found among the
		// fragments.
		home.findViewById(R.id.tv_changjing).performClick();
		idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof ScenePageFragment)
				f.getView().findViewById(R.id.tv_right).performClick();
		idle();
		final ListView hosts = (ListView) home.findViewById(R.id.listview);
		// Waits for discovery to list exactly one host.
		waitFor(() -> hosts.getAdapter().getCount() == 1);
		click(hosts, 0);
		Intent intent = next();
		assertEquals(HOST, intent.getStringExtra("host_uid"));
		// The port goes to the rule list as a string built from the device's TCP port.
		assertEquals("" + devices.device(HOST).tcpPort, intent.getStringExtra("port"));
		rules = open(intent);
		return rules;
	}

	int listed() {
		return ((ListView) rules.findViewById(R.id.lv_ifttt)).getAdapter().getCount();
	}

	static void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		idle();
	}

	/** Starts a rule with this name. */
	void newRule(String name) {
		// The right title button opens a new rule form, whose name field is filled next.
		rules.findViewById(R.id.btn_titlebar_right).performClick();
		((EditText) rules.findViewById(R.id.et_name)).setText(name);
	}

	/** Saves the rule and waits for the host's list to show it. */
	JSONObject save(final int count) throws Exception {
		rules.findViewById(R.id.btn_save).performClick();
		// Waits until the list shows count rules, then returns the last rule the host kept, which
		// is the one just sent.
		waitFor(() -> listed() == count);
		List<JSONObject> kept = devices.device(HOST).rules;
		return kept.get(kept.size() - 1);
	}

	static int[] ints(JSONArray a) {
		// Reads each JSON element as an int, so the array can be compared as text with
		// Arrays.toString.
		int[] v = new int[a.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = a.getIntValue(i);
		return v;
	}

	@Test
	public void ruleWithSensorAndDeviceIsSentListedAndDeleted() throws Exception {
		login();
		host();
		fan();
		device(2001, "Door", "1A", -1);
		// The host already holds a rule with iD 1, so the list starts with one row and the new
		// rule is given iD 2.
		devices.device(HOST).rules.add(JSONObject.parseObject("{\"iD\":1,\"name\":\"Old\",\"state\":1}"));
		ruleList();
		waitFor(() -> listed() == 1);
		newRule("Door opens");

		rules.findViewById(R.id.tv_if).performClick();
		choose(0);
		SecurityProductListActivity sensors = open(next());
		((RadioButton) ((ListView) sensors.findViewById(R.id.lv_security)).getChildAt(0).findViewById(R.id.radio_btn)).setChecked(true);
		sensors.findViewById(R.id.btn_save).performClick();
		idle();
		assertEquals("IF: " + rules.getString(R.string.sec), ((TextView) rules.findViewById(R.id.tv_if)).getText());

		rules.findViewById(R.id.tv_then).performClick();
		choose(0);
		ThenAddActivity then = open(next());
		then.findViewById(R.id.rl_device).performClick();
		ThenDeviceActivity pick = open(next());
		click((ListView) pick.findViewById(R.id.lv_device), 0);
		FanActivity fan = open(next());
		// Pressing power on the fan screen sends the learned command as the THEN action and closes
		// the THEN screens.
		fan.findViewById(R.id.ib_power).performClick();
		idle();
		assertTrue(then.isFinishing());

		JSONObject rule = save(2);
		assertEquals("Door opens", rule.getString("name"));
		assertEquals(2, rule.getLongValue("iD"));
		int[] ifValue = ints(rule.getJSONArray("ifInfo").getJSONObject(0).getJSONArray("ifValue"));
		assertEquals("[245, 26, 0, 0, 0]", Arrays.toString(ifValue));
		assertEquals("[1, 251, 7, 7]", Arrays.toString(ints(rule.getJSONArray("thenInfo").getJSONObject(0).getJSONArray("thenValue"))));

		// a long press deletes it on the host
		ListView list = (ListView) rules.findViewById(R.id.lv_ifttt);
		// Position 1 is the second row, the new rule, since Old is listed first.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> listed() == 1);
		assertEquals(1, devices.device(HOST).rules.size());
		assertEquals("Old", devices.device(HOST).rules.get(0).getString("name"));
	}

	/** Turns the picker by steps items (down the list) as a finger does. */
	static void turn(TimerPickerView picker, int steps) {
		// Treats the picker as five rows, each a fifth of its height, starting from the centre;
		// with a height of 500, h is 100, y is 250, and 2 steps moves the finger to 50.
		float h = picker.getHeight() / 5f, y = picker.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN is at the centre, while MOVE and UP are at the shifted point, so negative steps
			// drag the other way.
			MotionEvent e = MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y - steps * h, 0);
			picker.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void hostsListedAgainAfterSceneTabAndBack() throws Exception {
		login();
		host();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_changjing).performClick();
		idle();
		View page = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof ScenePageFragment)
				page = f.getView();
		page.findViewById(R.id.tv_right).performClick();
		idle();
		final ListView hosts = (ListView) home.findViewById(R.id.listview);
		waitFor(() -> hosts.getChildCount() == 1);
		// Switching to the left tab and back makes the host list rescan.
		page.findViewById(R.id.tv_left).performClick();
		idle();
		page.findViewById(R.id.tv_right).performClick();
		idle();
		// a tap on any row shown before the rescan ends
		for (int i = 0; i < hosts.getChildCount(); i++)
			hosts.performItemClick(hosts.getChildAt(i), i, i);
		assertNull(next());
		// After the rescan, one row is listed again and a tap opens the host with its uid.
		waitFor(() -> hosts.getChildCount() == 1);
		hosts.performItemClick(hosts.getChildAt(0), 0, 0);
		assertEquals(HOST, next().getStringExtra("host_uid"));
	}

	@Test
	public void ruleWithTemperatureAndDelay() throws Exception {
		login();
		host();
		ruleList();
		newRule("Cool down");
		rules.findViewById(R.id.tv_if).performClick();
		// Item 2 of the IF menu opens the temperature screen, as the intent's type extra shows.
		choose(2);
		Intent intent = next();
		assertEquals(rules.getString(R.string.Temperature), intent.getStringExtra("type"));
		TemperatureHumidityActivity temperature = open(intent);
		// The timer2 picker is turned two rows one way and timer3 two rows the other way, giving
		// the IF value asserted below.
		turn((TimerPickerView) temperature.findViewById(R.id.timer2), 2);
		turn((TimerPickerView) temperature.findViewById(R.id.timer3), -2);
		temperature.findViewById(R.id.btn_save).performClick();
		idle();

		rules.findViewById(R.id.tv_then).performClick();
		choose(2);
		ThenDelayActivity delay = open(next());
		turn((TimerPickerView) delay.findViewById(R.id.timer1), 2);
		// The delay pickers are turned 2 and 29 rows, and the THEN value read back is [2, 30].
		turn((TimerPickerView) delay.findViewById(R.id.timer2), 29);
		delay.findViewById(R.id.btn_save).performClick();
		idle();

		JSONObject rule = save(1);
		JSONObject condition = rule.getJSONArray("ifInfo").getJSONObject(0);
		assertEquals("[241, 29]", Arrays.toString(ints(condition.getJSONArray("ifValue"))));
		assertEquals("[2, 30]", Arrays.toString(ints(rule.getJSONArray("thenInfo").getJSONObject(0).getJSONArray("thenValue"))));
	}

	@Test
	public void ruleWithTwoWayStateAndScene() throws Exception {
		login();
		host();
		DeviceEntity fan = fan();
		DeviceEntity outlet = device(1002, "Outlet", "0123456789", -1);
		outlet.getDeviceItem().setHost_id(hostId);
		outlet.update();
		// The third scene holds the fan's command with key 0, so its THEN value equals the fan's
		// learned bytes.
		SceneEntity scene = new SceneList(3).get(2);
		scene.getCommandList().addCommand("Fan", 0, fan.getDeviceItem().getId(), 0, -1, 0, null);
		scene.getCommandList().save();
		ruleList();
		newRule("All on");

		rules.findViewById(R.id.tv_if).performClick();
		choose(1);
		BothWayDeviceListActivity twoWay = open(next());
		click((ListView) twoWay.findViewById(R.id.rl_list), 0);
		TwoWayOutlet6Acitivy control = open(next());
		control.findViewById(R.id.tv_on).performClick();
		idle();

		rules.findViewById(R.id.tv_then).performClick();
		choose(0);
		ThenAddActivity then = open(next());
		then.findViewById(R.id.rl_scene).performClick();
		ThenSceneActivity scenes = open(next());
		click((ListView) scenes.findViewById(R.id.lv_scene), 2);
		// The right title button confirms the scene picked in row 2.
		scenes.findViewById(R.id.tv_titlebar_right).performClick();
		idle();

		JSONObject rule = save(1);
		assertEquals("[253, 255, 1, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57]",
				Arrays.toString(ints(rule.getJSONArray("ifInfo").getJSONObject(0).getJSONArray("ifValue"))));
		assertEquals("[1, 251, 7, 7]", Arrays.toString(ints(rule.getJSONArray("thenInfo").getJSONObject(0).getJSONArray("thenValue"))));
	}

	@Test
	public void twoWayStripThenCopiesItsNineCharacterNumber() throws Exception {
		login();
		device(1002, "Strip", "135792465", -1);
		Conditions posted = new Conditions();
		// Subscribes to the bus so the values the pickers post can be checked.
		EventBus.getDefault().register(posted);
		open(HomeActivity.class);
		ThenDeviceActivity pick = open(ThenDeviceActivity.class);
		click((ListView) pick.findViewById(R.id.lv_device), 0);
		TwoWayOutlet6Acitivy strip = open(next());
		// all on: key 72
		strip.findViewById(R.id.tv_on).performClick();
		idle();
		// Choosing a key on the strip finishes the device picker.
		assertTrue(pick.isFinishing());
		assertEquals(Arrays.asList("[1, 253, 1, 0, 49, 51, 53, 55, 57, 50, 52, 54, 53, 0, 255]"), posted.values);
	}

	/** A time rule (if_type 1) running the scene. */
	static IftttEntity timeRule(String start, String repeat, int status, String wifi, int sceneId) {
		IftttEntity rule = new IftttEntity();
		IftttItem item = rule.getIftttItem();
		item.setIf_type(1);
		item.setIf_time_start(start);
		item.setIf_time_repeat(repeat);
		item.setStatus(status);
		item.setIf_wifi_name(wifi);
		item.setThen_type(1);
		item.setThen_scene_id(sceneId);
		// saveNew stores the rule; executed rereads it by its id.
		rule.saveNew();
		return rule;
	}

	static String executed(IftttEntity rule) {
		// Reads the row from the database, so the value is the execute time the service stored,
		// not the caller's copy.
		return IftttEntity.getIftttEntity(rule.getIftttItem().getId()).getIftttItem().getExecute_time();
	}

	/** What the minute alarm starts, run as the system runs a started service. */
	static void runService(Intent start) {
		// Creates the service and delivers one start with flags 0 and start id 1, as the system
		// would.
		Robolectric.buildService(IftttService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void minuteAlarmRunsTheDueRules() throws Exception {
		login();
		final DeviceEntity plug = device(3001, "Desk plug", PLUG, -1);
		standIn(PLUG);
		// A nonzero chuan_id shows the app has heard from the plug.
		waitFor(() -> plug.getDeviceItem().getChuan_id() != 0);
		SceneEntity scene = new SceneList(3).get(0);
		scene.getCommandList().addCommand("On", 0, plug.getDeviceItem().getId(), 1, -1, 0, null);
		scene.getCommandList().save();
		IftttEntity rule = timeRule("00:00", "0000000", 1, "", scene.getItem().getId());

		open(HomeActivity.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// Opening Home schedules a repeating alarm every 60000 ms; firing it must start
		// IftttService by its action.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		idle();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals("com.garteno.GreenSmartDamao.service.IftttService", start.getAction());
		runService(start);
		// The plug turns on when its status has the bit that plugOn also reads.
		waitFor(() -> (devices.device(PLUG).status & 0x20) != 0);
		assertTrue(executed(rule).length() > 0);
	}

	@Test
	public void timeRulesRunOncePerDayOnTheirDaysAndWifi() throws Exception {
		int scene = new SceneList(3).get(0).getItem().getId();
		char[] days = "0000000".toCharArray();
		// Calendar.DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday, so % 7 gives 1 on Sunday
		// and 0 on Saturday; the rule named tomorrow has only that digit set and must not run
		// today.
		days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] = '1';
		IftttEntity due = timeRule("00:00", "0000000", 1, "", scene);
		IftttEntity tomorrow = timeRule("00:00", new String(days), 1, "", scene);
		IftttEntity off = timeRule("00:00", "0000000", 0, "", scene);
		// The rule needs the Wi-Fi name Office, which the phone is not on, so it is skipped.
		IftttEntity office = timeRule("00:00", "0000000", 1, "Office", scene);
		runService(new Intent());
		String first = executed(due);
		assertTrue(first.length() > 0);
		assertEquals("", executed(tomorrow));
		assertEquals("", executed(off));
		assertEquals("", executed(office));
		// Waits over a second before running again; the stored execute time must not change,
		// showing the rule ran only once that day.
		Thread.sleep(1100);
		runService(new Intent());
		assertEquals(first, executed(due));
	}

	@Test
	public void timeRuleRunsInALaterHourThoughItsMinuteIsNotReached() throws Exception {
		int scene = new SceneList(3).get(0).getItem().getId();
		IftttEntity due = timeRule("09:45", "0000000", 1, "", scene);
		IftttEntity later = timeRule("10:45", "0000000", 1, "", scene);
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is 10:20 now
		long utc = System.currentTimeMillis() % 86400000L;
		TimeZone.setDefault(new SimpleTimeZone((int) ((10 * 60 + 20) * 60000L - utc), "Ten"));
		try {
			runService(new Intent());
		} finally {
			// The default zone is restored even if the service fails, so later tests keep the real
			// zone.
			TimeZone.setDefault(zone);
		}
		// At 10:20 the 09:45 rule runs though 20 is below 45, while the 10:45 rule is still ahead.
		assertTrue(executed(due).length() > 0);
		assertEquals("", executed(later));
	}

	/** Records the values of the IF conditions (event 210) and THEN actions (211) posted. */
	public static class Conditions {
		final List<String> values = new ArrayList<String>();

		public void onEvent(EventEntity e) {
			// Each value is stored as Arrays.toString text, so whole lists compare with one
			// assertion.
			if (e.getEventId() == 210)
				values.add(Arrays.toString(((IftttInfo.IfDataEntity) e.getObj()).getIfValue()));
			if (e.getEventId() == 211)
				values.add(Arrays.toString(((IftttInfo.ThenDataEntity) e.getObj()).getThenValue()));
		}
	}

	@Test
	public void twoWayStatesEncodeChannelAndOnOff() throws Exception {
		DeviceEntity lamp = device(1001, "Lamp", "ABCDEF013", -1);
		DeviceEntity outlet = device(1004, "Five", "ABCDEF01", -1);
		Conditions posted = new Conditions();
		EventBus.getDefault().register(posted);
		// Each pair holds a device id and the key picked on it.
		int[][] picks = { { lamp.getDeviceItem().getId(), 0x81 }, { lamp.getDeviceItem().getId(), 0x04 },
				{ outlet.getDeviceItem().getId(), 0x87 } };
		for (int[] pick : picks) {
			// A new list screen is built for each pick, because each pick must finish it.
			ActivityController<BothWayDeviceListActivity> screen = Robolectric.buildActivity(BothWayDeviceListActivity.class).setup();
			SceneCommandEntity command = new SceneCommandEntity();
			command.getItem().setDevice_id(pick[0]);
			command.getItem().setKey(pick[1]);
			// Event 115 posts the picked command as a SceneCommandEntity, which the screen turns
			// into an IF value.
			EventEntity picked = new EventEntity(115);
			picked.setObj(command);
			EventBus.getDefault().post(picked);
			assertTrue(screen.get().isFinishing());
			// Takes the finished screen down fully before the next pick.
			screen.pause().stop().destroy();
		}
		assertEquals(Arrays.asList("[253, 1, 1, 65, 66, 67, 68, 69, 70, 48, 49, 51, 0]",
				"[253, 3, 0, 65, 66, 67, 68, 69, 70, 48, 49, 51, 0]", "[253, 255, 1, 65, 66, 67, 68, 69, 70, 48, 49, 0, 0]"),
				posted.values);
	}

	@Test
	public void unreachableHostShowsFailure() throws Exception {
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		// The free port is closed again, so connecting to it fails.
		closed.close();
		final IftttListActivity list = open(new Intent(app(), IftttListActivity.class).putExtra("host_uid", HOST)
				.putExtra("host_ip", "127.0.0.1").putExtra("port", "" + port));
		waitFor(() -> list.getString(R.string.Operation_filed).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the rule list stays empty.
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_ifttt)).getAdapter().getCount());
	}

	@Test
	public void twoWayCommandsEncodeForThen() throws Exception {
		DeviceEntity lamp = device(1001, "Lamp", "ABCDEF013", -1);
		SceneEntity scene = new SceneList(3).get(0);
		scene.getCommandList().addCommand("Lamp off", 0, lamp.getDeviceItem().getId(), 0x04, -1, 0, null);
		scene.getCommandList().save();
		Conditions posted = new Conditions();
		EventBus.getDefault().register(posted);
		open(ThenDeviceActivity.class);
		SceneCommandEntity command = new SceneCommandEntity();
		command.getItem().setDevice_id(lamp.getDeviceItem().getId());
		// Key 0x81 posted as a device pick shows up as 129, and the scene's command key 0x04 shows
		// up as 4, in the asserted values.
		command.getItem().setKey(0x81);
		EventEntity picked = new EventEntity(115);
		picked.setObj(command);
		EventBus.getDefault().post(picked);
		ThenSceneActivity scenes = open(ThenSceneActivity.class);
		// Picks the first scene, whose lamp command is posted when the title button confirms.
		click((ListView) scenes.findViewById(R.id.lv_scene), 0);
		scenes.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals(Arrays.asList("[1, 253, 129, 0, 65, 66, 67, 68, 69, 70, 48, 49, 51, 0, 0]",
				"[1, 253, 4, 0, 65, 66, 67, 68, 69, 70, 48, 49, 51, 0, 0]"), posted.values);
	}
}
