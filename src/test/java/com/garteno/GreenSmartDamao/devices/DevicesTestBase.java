/*
 * Shared harness for the device tests. fresh() points discovery at loopback, clears app data,
 * shortens the heartbeat and registers the event Recorder; stopAll() ends every activity built
 * through start(), clears the QR property, disconnects MQTT and stops the devices. Helpers store
 * rows as the app would, feed platform inputs and drive Robolectric's main looper. waitFor
 * alternates idle and short sleeps until a condition holds, because work on other threads posts
 * back to that looper. lastStarted and startedSince both consume Robolectric's started-intent
 * queue, so each call sees only intents started after the previous read.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import javax.imageio.ImageIO;

import standin.DeviceStandIn;

/** The device stand-in and the broker (setting greensmart.mqtt) on 127.0.0.1; each test on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public abstract class DevicesTestBase {
	/**
	 * Sixteen-character UIDs differing only in the last byte, passed to standIn as specs and used
	 * as host uids or device numbers.
	 */
	static final String HOST = "AB12CD34EF560000", SMALL = "AB12CD34EF560001", PLUG = "AB12CD34EF560003",
			BULB = "AB12CD34EF560014";

	/**
	 * ok() may throw, and waitFor lets the exception fail the test.
	 */
	interface Cond {
		boolean ok() throws Exception;
	}

	protected DeviceStandIn devices;
	/**
	 * Registered on the default EventBus in fresh().
	 */
	protected final Recorder events = new Recorder();
	/**
	 * Every controller start() builds is kept so stopAll can end each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void fresh() throws Exception {
		System.setProperty("greensmart.discovery", "127.0.0.1");
		// clearData gives each test an empty database, and a one-second heartbeat keeps online
		// waits well inside waitFor's 8 s limit.
		AppRestart.clearData();
		DeviceStandIn.HEARTBEAT_MS = 1000;
		EventBus.getDefault().register(events);
	}

	/** Every event posted, on the posting thread. */
	public static class Recorder {
		/**
		 * CopyOnWriteArrayList because postings can arrive on any thread while a test iterates the
		 * list.
		 */
		final List<EventEntity> list = new CopyOnWriteArrayList<EventEntity>();

		public void onEvent(EventEntity e) {
			list.add(e);
		}

		/**
		 * Walks the whole list and keeps the last match, giving the newest posting of id, or null
		 * when there is none; tests clear list first to wait for a fresh one.
		 */
		EventEntity last(int id) {
			EventEntity found = null;
			for (EventEntity e : list)
				if (e.getEventId() == id)
					found = e;
			return found;
		}
	}

	/** Waits for event id and returns its last posting. */
	EventEntity event(final int id) throws Exception {
		waitFor("event " + id, new Cond() {
			public boolean ok() {
				return events.last(id) != null;
			}
		});
		return events.last(id);
	}

	@After
	public void stopAll() throws Exception {
		// Each controller is paused, stopped and destroyed; a RuntimeException from one is ignored
		// so the others still end.
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		System.clearProperty("greensmart.qr.image");
		// The finally stops the devices even if disconnect throws; devices stays null when a test
		// never called standIn.
		try {
			MqttManager.getInstance().disConnect();
		} finally {
			if (devices != null)
				devices.stop();
		}
	}

	protected void standIn(String... specs) throws Exception {
		devices = DeviceStandIn.start(specs);
	}

	/** Logged in, the guide and navigation seen: StartActivity goes home and connects to the broker. */
	static void login() {
		SharedPreferencesUtil.save(APP.app, "guide", "OK");
		SharedPreferencesUtil.save(APP.app, "navigation", "OK");
		LoginEntity login = new LoginEntity();
		login.setUserid("1");
		APP.app.setLogin(login, true);
	}

	/** Networks the phone's Wi-Fi scan finds. */
	static void networks(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids)
			results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "", -50, 2412));
		shadowOf((WifiManager) APP.app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
	}

	/** A PNG of the QR code of the text, as the camera stand-in reads it (setting greensmart.qr.image). */
	static void qrImage(String text) throws Exception {
		// A 200 by 200 matrix drawn black on white per pixel, written to a temp file deleted on
		// JVM exit; stopAll clears the property.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		File f = File.createTempFile("qrcode", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("greensmart.qr.image", f.getPath());
	}

	/** The page of a ViewPager that holds the view. */
	static View page(View v) {
		// Climbs parents until one sits directly in a ViewPager; a view outside any ViewPager runs
		// out of View parents and throws.
		while (!(v.getParent() instanceof ViewPager))
			v = (View) v.getParent();
		return v;
	}

	/** Clicks a button of the dialog shown last. */
	static void dialogButton(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		(d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
				: ((android.app.AlertDialog) d).getButton(which)).performClick();
		idle();
	}

	/** A host as the add screens store it. */
	static void saveHost(String uid) {
		// addNew and saveHostList give the row its database id, which tests read back through
		// getHostEntityByUid.
		HostItem item = new HostItem();
		item.setUid(uid);
		HostList hosts = new HostList();
		hosts.addNew(item);
		hosts.saveHostList();
	}

	static DeviceEntity saveDevice(int panel, String no, int hostId) {
		DeviceEntity e = new DeviceEntity();
		e.getDeviceItem().setPanel_id(panel);
		e.getDeviceItem().setNo(no);
		e.getDeviceItem().setHost_id(hostId);
		// The name "d" + no is what DevicePageTest looks for in the list rows.
		e.getDeviceItem().setName("d" + no);
		new DeviceList(2).addNew(e);
		return e;
	}

	static DeviceEntity stored(String no) {
		// Null when no device has that number, which the delete test asserts.
		return new DeviceList(2).findEntityByNo(no);
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		// the screen in front has the window focus (some dialogs show only then)
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true);
		started.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(APP.app, c));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Work on other threads posts back to the main looper: idle until the condition holds (8 s). */
	static void waitFor(String what, Cond cond) throws Exception {
		// The deadline is on the wall clock because the awaited work runs on real threads; 20 ms
		// sleeps give them time to post.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			idle();
			if (cond.ok())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** The most recently started activity; the older ones are dropped. */
	static Intent lastStarted() {
		// Takes one intent from Robolectric's queue and discards the rest, returning null when
		// none was started.
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return last;
	}

	static boolean startedSince(Class<?> c) {
		// Pops intents until one names c; those popped before the match are lost and any after it
		// remain queued.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return true;
		return false;
	}

	/** The first visible TextView showing the text, or null. */
	static TextView text(View v, String text) {
		// Depth-first in child order with exact text equality; an invisible view hides its whole
		// subtree.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
