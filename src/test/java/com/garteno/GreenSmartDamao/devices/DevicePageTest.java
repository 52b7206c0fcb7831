/*
 * Opens the devices tab of HomeActivity after login and works on its ExpandableListView, finding
 * groups by the title they show and tapping children by flat position. One test names a device the
 * LAN reports but the database lacks. Another checks the host row's QR dialog and rename, then
 * swipe-deletes a device. A third checks which LAN devices fill the not-yet-added group.
 * devicesTab sets home and list, which group and tapChild read, so it must run first in every
 * test.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.StartActivity;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The devices tab: devices by class, devices found on the LAN and not yet added, delete, rename, QR code. */
public class DevicePageTest extends DevicesTestBase {

	private HomeActivity home;
	private ExpandableListView list;

	private void devicesTab() throws Exception {
		login();
		start(StartActivity.class);
		idleFor(1500);
		home = start(HomeActivity.class, lastStarted());
		home.findViewById(R.id.tv_shebei).performClick();
		idle();
		list = (ExpandableListView) home.findViewById(R.id.smelv_device);
		// Waiting for HOST to be online lets the list reflect the running host before a test reads
		// it.
		waitFor("host online", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(HOST);
			}
		});
	}

	/** The group shown under the name, or -1. */
	private int group(String name) {
		// Builds each group's header view and searches it with text(), returning the first group
		// whose header shows exactly name; -1 lets the add test see the group vanish.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			if (text(list.getExpandableListAdapter().getGroupView(g, false, null, list), name) != null)
				return g;
		return -1;
	}

	/** Taps a row as the list does (group expanded first). */
	private void tapChild(int g, int c) {
		// Children are in the flat list only while their group is expanded; getFlatListPosition
		// turns (group, child) into the row position performItemClick expects.
		list.expandGroup(g);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
		idleFor(300);
	}

	@Test
	public void deviceFoundOnTheLanAndNotYetAddedIsAddedUnderTheTypedName() throws Exception {
		// PLUG is saved and BULB is not, so BULB is the single not-yet-added child; once named it
		// is stored with panel 3008, moves to the wifi group, and the not-yet group disappears.
		standIn(HOST, PLUG, BULB);
		saveHost(HOST);
		saveDevice(3001, PLUG, -1);
		devicesTab();
		final String notYet = home.getString(R.string.not_yet);
		waitFor("not-yet-added group", new Cond() {
			public boolean ok() {
				return group(notYet) >= 0;
			}
		});
		int g = group(notYet);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(g));
		tapChild(g, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("Desk lamp");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
		assertEquals(3008, stored(BULB).getDeviceItem().getPanel_id());
		assertEquals("Desk lamp", stored(BULB).getDeviceItem().getName());
		assertEquals(-1, group(notYet));
		assertTrue(group(home.getString(R.string.wifi)) >= 0);
	}

	@Test
	public void hostRowShowsItsQrCodeIsRenamedAndADeviceIsSwipedAway() throws Exception {
		standIn(HOST, PLUG);
		saveHost(HOST);
		saveDevice(3001, PLUG, -1);
		devicesTab();
		int hubs = group(home.getString(R.string.control_hub));
		tapChild(hubs, 0);
		Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_image))
				.getDrawable()).getBitmap();
		// Copies the dialog's bitmap into ARGB pixels and decodes it with ZXing; the text must
		// equal HOST.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(HOST, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
		ShadowDialog.getLatestDialog().dismiss();

		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(hubs, 0));
		// Long-press goes through the listener as the view would; its rename dialog stores the
		// name in the host's ssid column.
		list.getOnItemLongClickListener().onItemLongClick(list, null, flat, list.getItemIdAtPosition(flat));
		idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("Hall hub");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
		assertEquals("Hall hub", HostEntity.getHostEntityByUid(HOST).getHostItem().getSsid());

		int wifi = group(home.getString(R.string.wifi));
		list.expandGroup(wifi);
		idleFor(100);
		SwipeMenuLayout row = null;
		// Looks among visible rows for the SwipeMenuLayout showing "d" + PLUG, the name saveDevice
		// gave; if none matches, row stays null and openMenu throws.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof SwipeMenuLayout
					&& text(list.getChildAt(i), "d" + PLUG) != null)
				row = (SwipeMenuLayout) list.getChildAt(i);
		row.openMenu();
		// The menu view's first child must be the delete item, and clicking it removes the device
		// from the database.
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
		assertEquals(home.getString(R.string.delete), delete.getText().toString());
		delete.performClick();
		assertNull(stored(PLUG));
	}

	@Test
	public void devicesFoundOnTheLanAreNamedByTheirUidSuffixAndUnknownOnesLeftOut() throws Exception {
		// Four device UIDs differing in the last byte; the group must list three, named wifi_tcl,
		// Wifi_cur and Wifi_Xxq in that order, so one of the four is not shown.
		standIn(HOST, "AB12CD34EF560002", "AB12CD34EF560005", "AB12CD34EF56000E", "AB12CD34EF5600FF");
		saveHost(HOST);
		devicesTab();
		final String notYet = home.getString(R.string.not_yet);
		waitFor("not-yet-added group", new Cond() {
			public boolean ok() {
				return group(notYet) >= 0;
			}
		});
		int g = group(notYet);
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(g));
		int[] names = { R.string.wifi_tcl, R.string.Wifi_cur, R.string.Wifi_Xxq };
		for (int c = 0; c < 3; c++)
			assertTrue(text(list.getExpandableListAdapter().getChildView(g, c, false, null, list),
					home.getString(names[c])) != null);
	}
}
