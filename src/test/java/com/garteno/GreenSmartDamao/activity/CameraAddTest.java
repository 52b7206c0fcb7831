/*
 * Checks four ways CameraAddActivity adds a camera: LAN search, refreshing that search, scanning a
 * QR code, and the P2P search that writes to ir.db. choose opens CameraAddActivity, taps one row
 * and returns the intent that tap started. The add field keeps that activity so tests can assert
 * it finished after a pick. The search answers follow greensmart.cameras, which the refresh test
 * extends, and the scan reads the image named by greensmart.qr.image.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.garteno.GreenSmartDamao.CamerasTestBase;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CameraAddTest extends CamerasTestBase {
	/**
	 * Set by choose and read after a pick to check the add screen finished.
	 */
	private CameraAddActivity add;

	/** CameraAddActivity as DeviceAddActivity opens it, then its row rowId. */
	private Intent choose(int rowId) {
		add = start(CameraAddActivity.class);
		add.findViewById(rowId).performClick();
		return lastStarted();
	}


	@Test
	public void lanSearchAddsPickedCamera() throws Exception {
		Intent search = choose(R.id.rl_search);
		assertEquals(CameraSearchListActivity.class.getName(), search.getComponent().getClassName());
		final ListView list = (ListView) start(search).findViewById(R.id.listView);
		// the search stops after 3 s and shows what the cameras answered
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		// The second answer is picked, and it must be stored under uid CAMB with the asserted user
		// and password.
		list.performItemClick(list.getChildAt(1), 1, 1);
		IpCamItem cam = IpCamEntity.getIpCameraByUid("CAMB").getIpCamItem();
		assertEquals("admin", cam.getUsername());
		assertEquals("888888", cam.getPwd());
		// Idling runs the posted finish before the assert.
		idle();
		assertTrue(add.isFinishing());
	}

	@Test
	public void refreshListsACameraThatCameOnline() throws Exception {
		CameraSearchListActivity screen = (CameraSearchListActivity) start(choose(R.id.rl_search));
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		// Appends a third camera to the property in the same semicolon-separated form, then taps
		// refresh.
		System.setProperty("greensmart.cameras", System.getProperty("greensmart.cameras") + ";CAMC:admin:888888:Yard");
		screen.findViewById(R.id.tv_titlebar_right).performClick();
		// the window is resized while the search runs, so the list is laid out again
		Thread.sleep(500);
		// The sleep lets the search start, and shrinking the bottom by one pixel forces a new
		// layout so the list can create the third child.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 3;
			}
		});
	}

	@Test
	public void scannedUidIsAdded() throws Exception {
		Intent scan = choose(R.id.rl_qr);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan must be started with type 1.
		assertEquals(1, scan.getIntExtra("type", 0));
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uid.png");
		FileOutputStream os = new FileOutputStream(image);
		// A 300 by 300 QR image of the dashed uid is saved as PNG in the cache and named in the
		// property before the scan screen starts.
		CodeUtils.createImage("VSTA-123456-ABCDE", 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.setProperty("greensmart.qr.image", image.getPath());
		start(scan);
		// The uid is stored without dashes, so the lookup uses the joined form.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return IpCamEntity.getIpCameraByUid("VSTA123456ABCDE") != null;
			}
		});
		assertTrue(add.isFinishing());
	}

	@Test
	public void p2pSearchWritesUidToIrDb() throws Exception {
		// ir.db's IpCameraUid table is emptied first, so the one row counted below can only come
		// from this pick.
		AssetsDatabaseManager.initManager(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("ir.db");
		db.execSQL("DELETE FROM IpCameraUid");
		Intent search = choose(R.id.rl_p2p);
		assertEquals(IpCameraSearch.class.getName(), search.getComponent().getClassName());
		IpCameraSearch screen = (IpCameraSearch) start(search);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// row 0 is the list's header
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the second camera, since row 0 is the header.
		list.performItemClick(null, 2, 2);
		assertTrue(screen.isFinishing() && add.isFinishing());
		Cursor c = db.rawQuery("SELECT Uid FROM IpCameraUid", null);
		assertTrue(c.moveToFirst());
		assertEquals("CAMB", c.getString(0));
		// Exactly one uid row must exist after the pick.
		assertEquals(1, c.getCount());
		c.close();
	}
}
