/*
 * Robolectric tests, built on JobTest's helpers, that drive the room screens through their views.
 * Each test checks what the screens show and what the room and device records hold afterwards. A
 * test logs in, seeds devices or cameras, opens a screen and taps views. It then reads the next
 * started intent, or reloads RoomList, to see the result. A small content provider answers the
 * media authority so that the room editor's camera path can run.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.db.table.RoomItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.view.DragGridView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

public class RoomsTest extends JobTest {

	@Test
	public void roomsTabShowsEachRoomsDevicesAndAddsOne() throws Exception {
		login();
		RoomList rooms = new RoomList();
		// Both ids come from the default rooms. living gets the plug, and second is the room where
		// the add screen's pick must put the strip.
		int living = rooms.get(0).getRoomItem().getId(), second = rooms.get(1).getRoomItem().getId();
		device(3001, "Desk plug", "AABBCCDD0003", living);
		// A room id of -1 leaves the strip in no room, which makes it the single entry the add
		// screen lists below.
		DeviceEntity strip = device(3009, "Strip", "AABBCCDD000B", -1);
		HomeActivity home = open(HomeActivity.class);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// There is one page per default room, and there are three default rooms.
		assertEquals(3, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		assertEquals(rooms.get(0).getRoomItem().getName(), ((TextView) page.findViewById(R.id.tv_name)).getText());
		assertNotNull(text(page, "Desk plug"));

		// Tapping a room's name opens its room screen, with the room id passed as the roomId
		// extra.
		page.findViewById(R.id.tv_name).performClick();
		Intent room = next();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(living, room.getIntExtra("roomId", 0));

		// the second room's + lists the devices in no room; a pick puts it in that room's grid
		pager.setCurrentItem(1);
		idle();
		pager.getChildAt(1).findViewById(R.id.iv_add).performClick();
		RoomAddDeviceActivity add = open(next());
		ListView list = (ListView) add.findViewById(R.id.listView);
		// Only the strip has no room, so the list holds exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		assertTrue(add.isFinishing());
		assertEquals(second, DeviceEntity.getDeviceEntityById(strip.getDeviceItem().getId()).getDeviceItem().getRoom_id());
		// The pick is stored at once, but the pager page shows it later, so the test waits instead
		// of asserting.
		waitFor(() -> text(pager.getChildAt(1), "Strip") != null);
	}

	@Test
	public void roomScreenListsItsDevicesAndPlaysItsCamera() throws Exception {
		login();
		// The property is set for this test alone and cleared in finally, so no later test sees
		// it.
		System.setProperty("greensmart.cameras", "VSTC123456ABCDE:admin:888888:Hall");
		try {
			IpCamItem cam = new IpCamItem();
			cam.setUid("VSTC123456ABCDE");
			cam.setUsername("admin");
			cam.setPwd("888888");
			new IpCamEntity(cam).save();
			RoomEntity living = new RoomList().get(0);
			// Linking the saved camera's uid to the first room is what makes its room screen show
			// the video surface checked below.
			living.getRoomItem().setIpcamera("VSTC123456ABCDE");
			living.update();
			DeviceEntity plug = device(3001, "Desk plug", "AABBCCDD0003", living.getRoomItem().getId());
			device(3009, "Strip", "AABBCCDD000B", -1);
			ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
			// The shadowed connectivity service reports a connected Wi-Fi network while the room
			// screen sets up.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			Robolectric.buildService(BridgeService.class).create();
			open(HomeActivity.class);
			final RoomActivity room = open(new Intent(app(), RoomActivity.class).putExtra("roomId", living.getRoomItem().getId()));
			ListView list = (ListView) room.findViewById(R.id.lv_device);
			// The list has one row besides the plug's, and the row holding tv_dev_added shows 1
			// for the single device in this room. The plug is therefore row 1, which the click
			// below relies on.
			assertEquals(1 + 1, list.getAdapter().getCount());
			assertEquals("1", ((TextView) list.findViewById(R.id.tv_dev_added)).getText().toString());
			// The test runs 200 ms of main-looper tasks, then waits for the surface view to become
			// visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			waitFor(() -> room.findViewById(R.id.surfaceview).getVisibility() == View.VISIBLE);

			click(list, 1);
			Intent control = next();
			assertEquals(WifiOutletActivity.class.getName(), control.getComponent().getClassName());
			assertEquals(plug.getDeviceItem().getId(), control.getIntExtra("deviceId", 0));
			// Opened from a room, the control screen gets the plug's id as deviceId and 2 as type.
			assertEquals(2, control.getIntExtra("type", 0));
			room.findViewById(R.id.tv_titlebar_right).performClick();
			Intent edit = next();
			assertEquals(RoomAddActivity.class.getName(), edit.getComponent().getClassName());
			// The title bar's right action opens the room editor with type 1 and this room's id.
			assertEquals(1, edit.getIntExtra("type", 0));
			assertEquals(living.getRoomItem().getId(), edit.getIntExtra("roomId", 0));
		} finally {
			System.clearProperty("greensmart.cameras");
		}
	}

	@Test
	public void roomListReordersByDragAndDeletes() throws Exception {
		login();
		RoomList rooms = new RoomList();
		int first = rooms.get(0).getRoomItem().getId();
		DeviceEntity plug = device(3001, "Desk plug", "AABBCCDD0003", first);
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_anfang).performClick();
		idle();
		home.findViewById(R.id.tv_room).performClick();
		RoomListActivity screen = open(next());
		final DragGridView grid = (DragGridView) screen.findViewById(R.id.dgv_room);
		// The drag works on child views, so the test waits for the adapter and a child for each of
		// the three rooms.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);

		// a long press picks the first room up; it is dropped on the third
		drag(grid, 0, 2);
		// The drag rewrites the stored order, so the first room's id is now at index 2.
		assertEquals(first, new RoomList().get(2).getRoomItem().getId());

		// the dropped room shows delete; it goes, its devices are in no room
		View del = grid.getChildAt(2).findViewById(R.id.iv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertEquals(2, new RoomList().size());
		// Deleting a room sets its devices' room id to -1; the devices themselves are kept.
		assertEquals(-1, DeviceEntity.getDeviceEntityById(plug.getDeviceItem().getId()).getDeviceItem().getRoom_id());
		waitFor(() -> grid.getChildCount() == 2);
	}

	@Test
	public void addRoomWithPictureDeviceAndCamera() throws Exception {
		login();
		DeviceEntity strip = device(3009, "Strip", "AABBCCDD000B", -1);
		IpCamItem cam = new IpCamItem();
		cam.setUid("VSTC123456ABCDE");
		cam.setUsername("admin");
		cam.setPwd("888888");
		new IpCamEntity(cam).save();
		// after a reorder the room with the highest id is first
		RoomList rooms = new RoomList();
		// The order is saved with update so that RoomListActivity loads it. The new room is still
		// expected after the three, at index 3.
		rooms.reorder(2, 0);
		rooms.update();
		final RoomListActivity screen = open(RoomListActivity.class);
		screen.findViewById(R.id.btn_titlebar_right).performClick();
		RoomAddActivity add = open(next());
		((EditText) add.findViewById(R.id.et_room_name)).setText("Study");
		((ViewPager) add.findViewById(R.id.viewPager)).setCurrentItem(5);

		// btn_add opens a popup listing devices, and row 0 is the strip, the only device.
		add.findViewById(R.id.btn_add).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		click((ListView) pop.getContentView().findViewById(R.id.lv_device), 0);
		add.findViewById(R.id.iv_ipCamera).performClick();
		// Robolectric does not route activity results. So the test opens the camera list itself,
		// picks row 0 and hands that screen's result code and intent back to the add screen.
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		IpCameraList cameras = open(pick.intent);
		click((ListView) cameras.findViewById(R.id.listView), 0);
		shadowOf(add).receiveResult(pick.intent, shadowOf(cameras).getResultCode(), shadowOf(cameras).getResultIntent());
		add.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(add.isFinishing());

		RoomEntity study = new RoomList().get(3);
		assertEquals("Study", study.getRoomItem().getName());
		// The pager page set to 5 above is what gets stored as pic_res_id.
		assertEquals(5, study.getRoomItem().getPic_res_id());
		assertEquals("VSTC123456ABCDE", study.getRoomItem().getIpcamera());
		assertEquals(study.getRoomItem().getId(), DeviceEntity.getDeviceEntityById(strip.getDeviceItem().getId()).getDeviceItem().getRoom_id());
		// The list screen behind the editor gets the fourth room only after the save, so the test
		// waits for its count.
		waitFor(() -> ((DragGridView) screen.findViewById(R.id.dgv_room)).getAdapter().getCount() == 4);
	}

	/** The system's media provider as far as a camera intent needs it: a file to hand on becomes a content URI. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever method or arguments arrive, the answer is the same bundle: the external
			// images URI with 1 appended, under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return out;
		}

		/**
		 * The remaining operations do nothing. onCreate reports success, query, getType and insert
		 * return null, and delete and update report zero rows.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void editRoomTakesPictureFromCamera() throws Exception {
		login();
		// Registers MediaProvider under the media authority for the capture and crop steps that
		// follow.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		RoomEntity living = new RoomList().get(0);
		RoomAddActivity edit = open(new Intent(app(), RoomAddActivity.class).putExtra("type", 1)
				.putExtra("roomId", living.getRoomItem().getId()));
		edit.findViewById(R.id.iv_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture result is OK with no data intent, and the editor then starts a crop for a
		// result.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the crop step writes the picture where it is told
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 250x220 JPEG is written at the crop's EXTRA_OUTPUT path, so the editor finds a picture
		// there when the crop result arrives.
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(250, 220, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		ViewPager pager = (ViewPager) edit.findViewById(R.id.viewPager);
		// After a taken picture, the editor's pager is expected to be on page 22.
		assertEquals(22, pager.getCurrentItem());
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		RoomItem stored = new RoomList().get(0).getRoomItem();
		// Saving stores a non-empty pic string for the room, and that string converts back to a
		// bitmap.
		assertTrue(stored.getPic().length() > 0);
		assertNotNull(stored.getPicBitmap());
	}
}
