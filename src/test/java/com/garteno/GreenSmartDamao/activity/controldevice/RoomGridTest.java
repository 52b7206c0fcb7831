/*
 * Checks the home screen's grid of room 1 devices. A tap on a Wi-Fi valve switches it, a tap on an
 * IR remote opens its screen, a drag stores the new order and a delete mark removes a device from
 * the room. inRoom places each device in room 1 before the home screen is built. grid finds the
 * RecyclerView by its item count, and the grid is measured and laid out by hand so item can get
 * view holders.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.Device;

/** The first room's device grid on the home screen: tap, long-press drag, remove. */
@RunWith(RobolectricTestRunner.class)
public class RoomGridTest extends ControlTestBase {
	private static final String VALVE = "CD34EF56AB120006";

	private static DeviceEntity inRoom(DeviceEntity d) {
		// Room 1 is written to the store with update(), not just to the object, so the home screen
		// finds the device there.
		d.getDeviceItem().setRoom_id(1);
		d.update();
		return d;
	}

	/** The grid with this many devices. */
	private static RecyclerView grid(View v, int count) {
		// Searches depth-first and returns the first RecyclerView holding exactly count items, or
		// null when none does.
		if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getItemCount() == count) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = grid(((ViewGroup) v).getChildAt(i), count);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static View item(RecyclerView grid, int position) {
		// Only positions that have been laid out have a holder, so this depends on the measure and
		// layout calls before it.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void tapSwitchesOrOpensDragReordersAndRemoveTakesOutOfTheRoom() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity valve = inRoom(device(3005, VALVE, -1, "Valve"));
		DeviceEntity tv = inRoom(device(2, null, host.getHostItem().getId(), "TV"));
		DeviceEntity fan = inRoom(device(7, null, host.getHostItem().getId(), "Fan"));
		online(HOST, VALVE);
		HomeActivity home = home();
		RecyclerView grid = grid(home.getWindow().getDecorView(), 3);
		// A fixed 1080 × 1600 area gives all three items bound holders.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1600);

		// a Wi-Fi valve switches at once
		item(grid, 0).performClick();
		final Device device = stood(VALVE);
		waitFor("valve on", new Cond() {
			public boolean ok() {
				// The valve's reported status reaches 0x20 after the tap.
				return device.status == 0x20;
			}
		});
		// an IR remote opens its screen (event 11)
		item(grid, 1).performClick();
		idle();
		Intent opened = nextStarted();
		assertEquals(TVActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(tv.getDeviceItem().getId(), opened.getIntExtra("deviceId", 0));

		// drag the valve to the end: the grid's touch helper stores the new order and enters edit mode
		ItemTouchHelper helper = (ItemTouchHelper) grid.getItemDecorationAt(0);
		Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
		f.setAccessible(true);
		ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
		// onMove from position 0 to 2, then clearView, ends the drag and writes the order.
		// Afterwards the room reads TV, Fan, Valve.
		callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
		callback.clearView(grid, grid.findViewHolderForAdapterPosition(0));
		DeviceList stored = DeviceList.getRoomDevice(1);
		assertEquals("TV", stored.get(0).getDeviceItem().getName());
		assertEquals("Valve", stored.get(2).getDeviceItem().getName());

		// edit mode: the fan's delete mark takes it out of the room
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1600);
		// After the move, position 1 holds the fan.
		item(grid, 1).findViewById(R.id.iv_del).performClick();
		assertEquals(-1, fan.getDeviceItem().getRoom_id());
		assertEquals(2, DeviceList.getRoomDevice(1).size());
	}
}
