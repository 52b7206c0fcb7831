/*
 * Tests the door and PIR sensor screens and the sensors setup list. pickDay drives the date button
 * through its DatePickerDialog and checks the label. The door test fires the sensor through the
 * host and follows the log list as it fills, then switches to the stored day. menu opens a row's
 * swipe menu and taps an item by its label. The rename and delete cases use it; the last of them
 * checks that an empty list is hidden and the empty view is shown instead.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.SetupSensorActivity;
import com.garteno.GreenSmartDamao.db.dataUtils.SensorDataUtils;
import com.garteno.GreenSmartDamao.db.table.SensorItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.SensorEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Door and PIR sensor screens (the day of the log, the bell) and the sensors list. */
@RunWith(RobolectricTestRunner.class)
public class SensorTest extends ControlTestBase {

	private static void pickDay(DeviceBaseActivity s) {
		s.findViewById(R.id.tv_date).performClick();
		// The latest dialog is the picker the date button just opened.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so month 2 appears as 03 in the label.
		d.updateDate(2024, 2, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the date-set callback before the label is read.
		idle();
		assertEquals("2024-03-05", ((TextView) s.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void pirLogTakesADayAndTheDoorsBellIsKept() {
		HostEntity host = host(HOST);
		DeviceEntity door = device(2001, "00001234", host.getHostItem().getId(), "Door");
		DeviceEntity pir = device(2002, "00005678", host.getHostItem().getId(), "PIR");
		DoorSensorActivity d = open(DoorSensorActivity.class, door, DeviceBaseActivity.TYPE_CTRL);
		d.findViewById(R.id.tv_bell).performClick();
		// A tap turns the bell on and writes 1 to the device item.
		assertEquals(1, door.getDeviceItem().getSensor_bell());
		InfraredSensorActivity p = open(InfraredSensorActivity.class, pir, DeviceBaseActivity.TYPE_CTRL);
		pickDay(p);
	}

	/** The log row's second text (what the sensor did). */
	private static String action(ListView lv, int row) {
		// A row built with no view to reuse, so its text comes straight from the adapter's data
		// for that row.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_2)).getText().toString();
	}

	@Test
	public void firedDoorSensorIsLoggedOnItsDay() throws Exception {
		host(HOST);
		// The code 4660 is the same number registered with the host below and fired later.
		DeviceEntity door = device(2001, "4660", -1, "Door");
		// One entry is stored under a fixed day. The list starts empty because the screen opens on
		// another day.
		SensorDataUtils.getInstance().saveSensorEntity(new SensorEntity(
				new SensorItem(door.getDeviceItem().getId(), "2024-03-05", "08:00:00", SensorItem.ACTION_OPEN)));
		online(HOST);
		stood(HOST).sensors.add(4660);
		DoorSensorActivity d = open(DoorSensorActivity.class, door, DeviceBaseActivity.TYPE_CTRL);
		final ListView lv = (ListView) d.findViewById(R.id.lv);
		assertEquals(0, lv.getAdapter().getCount());

		// Each fire adds one row. Waiting for exactly 1 and then 2 rows checks that the open and
		// the close are logged separately.
		devices.fireSensor(4660, true);
		waitFor("opened logged", new Cond() {
			public boolean ok() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		devices.fireSensor(4660, false);
		waitFor("closed logged", new Cond() {
			public boolean ok() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		// newest first
		assertEquals(d.getString(R.string.sensor_closed), action(lv, 0));
		assertEquals(d.getString(R.string.sensor_opened), action(lv, 1));

		// On the stored day only that entry shows, with its time in the row's first text.
		pickDay(d);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("08:00:00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_1)).getText().toString());
	}

	/** The row's swipe menu item showing this text. */
	private static void menu(ListView list, int row, int text) {
		// getChildAt takes an on-screen child, which matches the position only while the list
		// shows its first row at the top.
		SwipeMenuLayout layout = (SwipeMenuLayout) list.getChildAt(row);
		layout.openMenu();
		text(layout, list.getContext().getString(text)).performClick();
		idle();
	}

	@Test
	public void sensorsListRenamesAndDeletes() {
		HostEntity host = host(HOST);
		DeviceEntity door = device(2001, "00001234", host.getHostItem().getId(), "Door");
		device(2002, "00005678", host.getHostItem().getId(), "PIR");
		SetupSensorActivity s = start(SetupSensorActivity.class, new Intent(APP.app, SetupSensorActivity.class)
				.putExtra("host_uid", HOST).putExtra("host_ip", "127.0.0.1").putExtra("port", "20000"));
		ListView list = (ListView) s.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is the door, as the rename check below confirms.
		menu(list, 0, R.string.Edit1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("Front door");
		dialog.findViewById(R.id.tv_update).performClick();
		assertEquals("Front door", door.getDeviceItem().getName());

		menu(list, 1, R.string.delete);
		assertEquals(1, list.getAdapter().getCount());
		// The PIR was created right after the door, so its id is the door's plus one; null means
		// its entity is gone.
		assertNull(DeviceEntity.getDeviceEntityById(door.getDeviceItem().getId() + 1));
	}

	@Test
	public void deletingTheOnlySensorShowsTheEmptyView() {
		HostEntity host = host(HOST);
		DeviceEntity door = device(2001, "00001234", host.getHostItem().getId(), "Door");
		SetupSensorActivity s = start(SetupSensorActivity.class, new Intent(APP.app, SetupSensorActivity.class)
				.putExtra("host_uid", HOST).putExtra("host_ip", "127.0.0.1").putExtra("port", "20000"));
		ListView list = (ListView) s.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());

		menu(list, 0, R.string.delete);
		// Deleting removes both the stored entity and its row.
		assertNull(DeviceEntity.getDeviceEntityById(door.getDeviceItem().getId()));
		assertEquals(0, list.getAdapter().getCount());
		// With no rows the list is hidden and the empty view shown.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_empty).getVisibility());
	}
}
