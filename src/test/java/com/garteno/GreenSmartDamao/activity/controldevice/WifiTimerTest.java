package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.WifiProductTimerAddActivity;
import com.garteno.GreenSmartDamao.activity.WifiProductTimerListActivity;
import com.garteno.GreenSmartDamao.db.table.WifiTimerItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Device;

/** Timers kept on a Wi-Fi product or on the small host: list, add (command picked on the device's screen), edit, delete, clear. */
@RunWith(RobolectricTestRunner.class)
public class WifiTimerTest extends ControlTestBase {
	private static final String VALVE = "CD34EF56AB120006";

	/** The device screen's menu, "Timer": the timer list it opens. */
	private WifiProductTimerListActivity timersOf(DeviceBaseActivity screen) {
		screen.findViewById(R.id.iv_menu).performClick();
		popup().getContentView().findViewById(R.id.ll_add_3).performClick();
		return start(WifiProductTimerListActivity.class, nextStarted());
	}

	private void waitTimers(final ListView list, final int count) {
		waitFor(count + " timers shown", new Cond() {
			public boolean ok() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** Saves the add screen that the picked command opened; it closes once the device has the timer. */
	private void saveTimer(Intent add, final Device on, final int count) {
		WifiProductTimerAddActivity screen = start(WifiProductTimerAddActivity.class, add);
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		waitFor("timer added", new Cond() {
			public boolean ok() {
				return on.timers.size() == count;
			}
		});
	}

	@Test
	public void wifiProductTimersAreAddedEditedAndCleared() throws Exception {
		DeviceEntity valve = device(3005, VALVE, -1, "Valve");
		online(VALVE);
		home();
		WifiValveSwitchActivity screen = open(WifiValveSwitchActivity.class, valve, DeviceBaseActivity.TYPE_CTRL);
		// the valve already holds a timer that repeats every day
		Device device = stood(VALVE);
		byte[] morning = new byte[37];
		System.arraycopy("07:30".getBytes(), 0, morning, 0, 5);
		morning[21] = 1;
		morning[22] = 0x22;
		morning[23] = 0x7F;
		morning[24] = 1;
		morning[32] = 7;
		System.arraycopy(new byte[] { (byte) 0x80, 0x3B, 0x5A, 0x65 }, 0, morning, 33, 4);
		device.timers.add(morning);
		WifiProductTimerListActivity timers = timersOf(screen);
		final ListView list = (ListView) timers.findViewById(R.id.lv_timer);
		waitTimers(list, 1);

		// add: the valve's screen picks "on" for the timer (event 889, then 890 opens the add screen)
		timers.findViewById(R.id.tv_titlebar_right).performClick();
		WifiValveSwitchActivity pick = start(WifiValveSwitchActivity.class, nextStarted());
		pick.findViewById(R.id.iv_switch_01).performClick();
		popup().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		idle();
		Intent add = nextStarted();
		assertEquals("00100010", add.getStringExtra("values"));
		saveTimer(add, device, 2);
		assertEquals(0x22, device.timers.get(1)[22]);
		waitTimers(list, 2);

		// delete the new one by a long press
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		waitTimers(list, 1);

		// edit: a tap switches the other off, which keeps its time and repeat
		list.performItemClick(null, 0, 0);
		waitFor("timer switched off", new Cond() {
			public boolean ok() {
				return ((WifiTimerItem) list.getAdapter().getItem(0)).getState() == 0;
			}
		});
		assertEquals(0, device.timers.get(0)[21]);
		assertTrue(Arrays.equals(Arrays.copyOfRange(morning, 23, 37), Arrays.copyOfRange(device.timers.get(0), 23, 37)));

		// clear all
		timers.tvqk.performClick();
		waitTimers(list, 0);
		assertTrue(device.timers.isEmpty());
	}

	@Test
	public void hostDeviceTimerIsAddedAndDeleted() throws Exception {
		HostEntity host = host(SMALL);
		DeviceEntity tv = device(2, null, host.getHostItem().getId(), "TV");
		byte[] power = { 0x01, (byte) 0xFB, 0, 0, 'A', 'B', '1', '2', '0', '0', '0', '1' };
		tv.getCommandList().addCommand(0, power, tv.getDeviceItem().getId());
		tv.getCommandList().save();
		online(SMALL);
		home();
		TVActivity screen = open(TVActivity.class, tv, DeviceBaseActivity.TYPE_CTRL);
		WifiProductTimerListActivity timers = timersOf(screen);
		ListView list = (ListView) timers.findViewById(R.id.lv_timer);

		// the TV's screen picks its power key (event 889, then 77 opens the add screen with the code)
		timers.findViewById(R.id.tv_titlebar_right).performClick();
		TVActivity pick = start(TVActivity.class, nextStarted());
		pick.findViewById(R.id.ib_power).performClick();
		idle();
		Intent add = nextStarted();
		assertTrue(Arrays.equals(power, add.getByteArrayExtra("van")));
		Device host0001 = stood(SMALL);
		saveTimer(add, host0001, 1);
		byte[] stored = host0001.timers.get(0);
		assertTrue(Arrays.equals(power, Arrays.copyOfRange(stored, 37, stored.length)));
		waitTimers(list, 1);

		// delete: a long press
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitTimers(list, 0);
		assertTrue(host0001.timers.isEmpty());
	}
}
