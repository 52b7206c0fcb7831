/*
 * Robolectric tests of scenes, built on JobTest's helpers. They cover running a scene from the
 * grid and from its own screen, reordering and deleting, adding a scene with a picture and a
 * command, default names per language, and the order and progress of a run. Runs are observed
 * through the helpers' plug device, either by waiting for plugOn() or by reading the frames it
 * received. Scene state is reread with new SceneList(3) after each action, and the grid is awaited
 * because it reloads after stored changes. Tests that swap the IO scheduler or the default locale
 * put them back in finally.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.fragment.ScenePageFragment;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.view.DragGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class ScenesTest extends JobTest {

	/** The scene grid of the scenes tab, loaded. */
	static DragGridView sceneGrid() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_changjing).performClick();
		idle();
		final DragGridView grid = (DragGridView) home.findViewById(R.id.dgv_scene);
		// Waits until every adapter item has a child view, so callers can use getChildAt for any
		// scene.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	@Test
	public void sceneGridRunsWithProgressAndStops() throws Exception {
		login();
		DeviceEntity plug = plug();
		final SceneEntity scene = new SceneList(3).get(0);
		int id = plug.getDeviceItem().getId();
		// Two plug commands are added, on then off. Only the first has a nonzero second argument,
		// 30, and the test taps to stop the run between the two.
		scene.getCommandList().addCommand("On", 30, id, 1, -1, 0, null);
		scene.getCommandList().addCommand("Off", 0, id, 0, -1, 0, null);
		scene.getCommandList().save();
		final DragGridView grid = sceneGrid();

		// Tapping the first cell starts the scene.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> plugOn());
		// one of two commands done: the cover over the picture is half its height
		final View progress = grid.getChildAt(0).findViewById(R.id.view_progress);
		// The expected height is computed the same way as the cover's: 95dp through dip2px,
		// halved, then truncated to int.
		final int half = (int) (ScreenUtils.dip2px(app(), 95.0F) * 0.5);
		waitFor(() -> progress.getVisibility() == View.VISIBLE && progress.getLayoutParams().height == half);

		// a tap while it runs stops it before the second command
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A stop returns the status to STATUS_DEFAULT and hides the cover. The plug still being on
		// shows that the Off command never ran.
		waitFor(() -> scene.getExeStatus() == SceneCommandItem.STATUS_DEFAULT);
		waitFor(() -> grid.getChildAt(0).findViewById(R.id.view_progress).getVisibility() == View.GONE);
		assertTrue(plugOn());
	}

	@Test
	public void sceneStepReportedBeforeTheFirstLoadDoesNotCrashTheGrid() throws Exception {
		login();
		// IO work queued by the tab now waits until triggerActions, so the first load is held back
		// while the update event is posted.
		TestScheduler io = new TestScheduler();
		RxJavaHooks.setOnIOScheduler(s -> io);
		try {
			HomeActivity home = open(HomeActivity.class);
			home.findViewById(R.id.tv_changjing).performClick();
			idle();
			// This update is posted before any scene data has loaded, and the grid must take it
			// without failing.
			EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_SCENESCENE_UPDATE));
			// Half a second plus an idle lets the event's handling finish before the held IO work
			// is released.
			Thread.sleep(500);
			idle();
			io.triggerActions();
			final DragGridView grid = (DragGridView) home.findViewById(R.id.dgv_scene);
			// Once the IO work runs, the grid ends with one item per stored scene.
			waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == new SceneList(3).getList().size());
		} finally {
			// Restores the normal schedulers for later tests.
			RxJavaHooks.reset();
		}
	}

	@Test
	public void sceneGridReordersByDragAndDeletes() throws Exception {
		login();
		final int first = new SceneList(3).get(0).getItem().getId();
		final DragGridView grid = sceneGrid();
		// Dragging cell 0 onto cell 1 stores the first scene at index 1.
		drag(grid, 0, 1);
		assertEquals(first, new SceneList(3).get(1).getItem().getId());

		View del = grid.getChildAt(1).findViewById(R.id.iv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// The delete removes the scene's record, so looking it up by id yields null, and two of
		// the three cells remain.
		assertEquals(null, SceneEntity.getSceneEntityById(first));
		waitFor(() -> grid.getChildCount() == 2);
	}

	@Test
	public void addSceneWithPictureAndDeviceCommand() throws Exception {
		login();
		DeviceEntity plug = plug();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_changjing).performClick();
		idle();
		// The add button lives in the ScenePageFragment's view, so that fragment is found among
		// the home screen's fragments.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof ScenePageFragment)
				f.getView().findViewById(R.id.iv_add).performClick();
		// The screen is built with a controller rather than open, so the test can destroy it at
		// the end.
		ActivityController<SceneAddActivity> addScreen = Robolectric.buildActivity(SceneAddActivity.class, next()).setup();
		SceneAddActivity add = addScreen.get();
		((EditText) add.findViewById(R.id.et_scene_name)).setText("Reading");

		// a picture from the gallery, cropped
		add.findViewById(R.id.iv_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// A 300x300 JPEG in the cache directory is handed back as the gallery pick.
		File photo = new File(app().getCacheDir(), "photo.jpg");
		try (FileOutputStream os = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		// The crop starts on the picked file's URI and names its output file in EXTRA_OUTPUT.
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(250, 220, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The screen's base64 for picture 1 must equal the cropped file as encoded by
		// encodeBase64File.
		assertEquals(BaseFragmentActivity.encodeBase64File(out.getPath()), add.getPicBase64(1));
		assertNotNull(add.getPicByteArray(1));

		// a command picked on the device's own screen
		ListView commands = pickPlugOn(add);
		// The last row of the command list is the add row, so the count minus one is the number of
		// commands.
		assertEquals(1, commands.getAdapter().getCount() - 1);
		((EditText) commands.getAdapter().getView(0, null, commands).findViewById(R.id.et_time)).setText("7");
		add.findViewById(R.id.tv_titlebar_right).performClick();

		SceneList scenes = new SceneList(3);
		SceneEntity reading = scenes.get(3);
		assertEquals("Reading", reading.getItem().getName());
		// The new scene follows the three defaults, so it is at index 3 with id 4 and sort_num 3.
		assertEquals(4, reading.getItem().getId());
		assertEquals(3, reading.getItem().getSort_num());
		assertTrue(reading.getItem().getPic().length() > 0);
		SceneCommandItem cmd = reading.getCommandList().get(0).getItem();
		assertEquals(plug.getDeviceItem().getId(), cmd.getDevice_id());
		assertEquals(1, cmd.getKey());
		assertEquals(7, cmd.getTime());

		// closed, the screen takes no command picked for the next scene
		addScreen.destroy();
		pickPlugOn(open(new Intent(app(), SceneAddActivity.class)));
		assertEquals(1, commands.getAdapter().getCount() - 1);
	}

	/** Picks the plug's "on" for the scene on its own screen, from the add screen's list; returns that list. */
	private static ListView pickPlugOn(SceneAddActivity add) throws Exception {
		ListView commands = (ListView) add.findViewById(R.id.lv_command);
		// The add row is the adapter's last row. Its tv_add opens a device popup, where row 0 is
		// the plug.
		commands.getAdapter().getView(commands.getAdapter().getCount() - 1, null, commands).findViewById(R.id.tv_add).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		click((ListView) pop.getContentView().findViewById(R.id.lv_device), 0);
		Intent pick = next();
		assertEquals(WifiOutletActivity.class.getName(), pick.getComponent().getClassName());
		// When picking a command for a scene, the plug's control screen is opened with type 3.
		assertEquals(3, pick.getIntExtra("type", 0));
		WifiOutletActivity control = open(pick);
		control.findViewById(R.id.imageView2).performClick();
		// imageView2 opens a popup, and tapping its switch-panel entry picks the on command and
		// finishes the control screen.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_open_pop_tow_switch_panel).performClick();
		// The main looper is drained so that the pick reaches the add screen before the list is
		// returned.
		idle();
		assertTrue(control.isFinishing());
		return commands;
	}

	@Test
	public void sceneScreenRunsAndEditsACommand() throws Exception {
		login();
		DeviceEntity plug = plug();
		final SceneEntity scene = new SceneList(3).get(0);
		scene.getCommandList().addCommand("On", 0, plug.getDeviceItem().getId(), 1, -1, 0, null);
		scene.getCommandList().save();
		DragGridView grid = sceneGrid();
		grid.getChildAt(0).findViewById(R.id.tv_name).performClick();
		Intent open = next();
		// Tapping the name opens SceneActivity with the scene's id as sceneId.
		assertEquals(scene.getItem().getId(), open.getIntExtra("sceneId", 0));
		SceneActivity screen = open(open);
		final ListView list = (ListView) screen.findViewById(R.id.lv_command);
		screen.findViewById(R.id.btn_run).performClick();
		waitFor(() -> plugOn());
		// The run must be back at STATUS_DEFAULT before the command is edited.
		waitFor(() -> scene.getExeStatus() == SceneCommandItem.STATUS_DEFAULT);

		click(list, 0);
		SceneCommandInfoEditActivity edit = open(next());
		((EditText) edit.findViewById(R.id.et_name)).setText("Lamp on");
		((EditText) edit.findViewById(R.id.et_time)).setText("3");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		idle();
		assertTrue(edit.isFinishing());
		SceneCommandItem stored = new SceneList(3).get(0).getCommandList().get(0).getItem();
		assertEquals("Lamp on", stored.getName());
		assertEquals(3, stored.getTime());
		// A fresh adapter view for row 0 shows the new name.
		assertEquals("Lamp on", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());
	}

	@Test
	public void defaultRoomsAndScenesFollowTheSystemLanguage() throws Exception {
		// Under the default English locale, the first room is named Living room.
		assertEquals("Living room", new RoomList().get(0).getRoomItem().getName());
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			// Both the JVM locale and Robolectric's resource qualifiers switch to Chinese before
			// StartActivity runs, so the defaults are read in that language.
			RuntimeEnvironment.setQualifiers("zh-rCN");
			Robolectric.buildActivity(StartActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals("客厅", new RoomList().get(0).getRoomItem().getName());
			assertEquals("回家", new SceneList(3).get(0).getItem().getName());
			// getLang returns 1, the same value the language screen sets for its Chinese row.
			assertEquals(1, APP.app.getLang());
		} finally {
			// Restores the JVM default locale for later tests.
			Locale.setDefault(before);
		}
	}

	/** Records the scene's progress at each update it posts. */
	public static class Progress {
		final SceneEntity scene;
		/**
		 * A copy-on-write list lets the test read and compare the list while appends may still
		 * arrive.
		 */
		final List<Float> seen = new CopyOnWriteArrayList<Float>();

		Progress(SceneEntity scene) {
			this.scene = scene;
		}

		/**
		 * Only EVENT_SCENESCENE_UPDATE adds an entry, and the entry is the scene's progress at
		 * that moment.
		 */
		public void onEvent(EventEntity e) {
			if (e.getEventId() == EventEntity.EVENT_SCENESCENE_UPDATE)
				seen.add(scene.getProgress());
		}
	}

	@Test
	public void sceneRunsItsCommandsInOrderOnceAndStepsProgress() throws Exception {
		DeviceEntity plug = plug();
		final SceneEntity scene = new SceneList(3).get(1);
		int id = plug.getDeviceItem().getId();
		scene.getCommandList().addCommand("Off", 0, id, 0, -1, 0, null);
		scene.getCommandList().addCommand("On", 0, id, 1, -1, 0, null);
		scene.getCommandList().save();
		// inserted before the others: it runs first
		scene.getCommandList().addCommand("On first", 0, id, 1, 0, 0, null);
		scene.getCommandList().save();
		Progress progress = new Progress(scene);
		EventBus.getDefault().register(progress);
		// Frames from earlier device traffic are cleared so that only this run's frames are
		// counted.
		devices.device(PLUG).received.clear();

		// The second exe comes while the first run is active and must not start another run. If it
		// did, both the progress and the frame lists would grow.
		scene.exe(true);
		scene.exe(true);
		waitFor(() -> scene.getExeStatus() == SceneCommandItem.STATUS_DEFAULT);
		// The five values are 0 at the start, then 1/3, 2/3 and 1 after each of the three
		// commands, then 0 once the run has ended.
		assertEquals(Arrays.asList(0f, 1 / 3f, 2 / 3f, 1f, 0f), progress.seen);
		waitFor(() -> devices.device(PLUG).received.size() >= 3);
		// After three frames arrive, the pause gives any extra frame time to show up before
		// counting.
		Thread.sleep(300);
		List<Boolean> switched = new ArrayList<Boolean>();
		// Only frames starting with 0x02 and 0xFD are counted, and the 0x20 bit of the third byte
		// is collected. The expected true, false, true matches the run order: On first, Off, On.
		for (byte[] body : devices.device(PLUG).received)
			if (body[0] == 0x02 && body[1] == (byte) 0xFD)
				switched.add((body[2] & 0x20) != 0);
		assertEquals(Arrays.asList(true, false, true), switched);
	}
}
