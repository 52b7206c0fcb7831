package com.garteno.GreenSmartDamao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceStandIn;

/** What the tests of rooms, scenes, rules, voice, widgets and the user tab share. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	static final String HOST = "AB12CD34EF560000", PLUG = "AB12CD34EF560003";
	/** the device stand-in, when a test starts it */
	DeviceStandIn devices;

	/** Each test on its own database, with no subscriber an earlier test left (one JVM runs them all). */
	@Before
	public void fresh() throws Exception {
		AppRestart.clearData();
		System.setProperty("greensmart.discovery", "127.0.0.1");
	}

	@After
	public void stop() throws Exception {
		MqttManager.getInstance().disConnect();
		if (devices != null)
			devices.stop();
	}

	/** The device stand-in with these devices; the app connected to the broker as at its start. */
	void standIn(String... specs) throws Exception {
		devices = DeviceStandIn.start(specs);
		MqttManager.getInstance().creatConnect();
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void login() {
		SharedPreferencesUtil.save(APP.app, "guide", "OK");
		SharedPreferencesUtil.save(APP.app, "navigation", "OK");
		LoginEntity login = new LoginEntity();
		login.setUserid("1");
		login.setName("Ann");
		login.setUrl("");
		APP.app.setLogin(login, true);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (work on other threads posts back), at most 5 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 5 s");
			Thread.sleep(20);
			idle();
		}
	}

	/** The most recently started activity, the rest forgotten. */
	static Intent next() {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return last;
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> c) throws Exception {
		return open(new Intent(app(), c));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device of the panel kept by the app (not started: its name, number and room). */
	static DeviceEntity device(int panel, String name, String no, int roomId) {
		DeviceEntity device = new DeviceEntity();
		DeviceItem item = device.getDeviceItem();
		item.setPanel_id(panel);
		item.setName(name);
		item.setNo(no);
		item.setHost_id(-1);
		item.setRoom_id(roomId);
		new DeviceList(2).addNew(device);
		return device;
	}

	/** The plug on the stand-in, stored as the app adds it, and heard from (its state known). */
	DeviceEntity plug() throws Exception {
		final DeviceEntity plug = device(3001, "Desk plug", PLUG, -1);
		standIn(PLUG);
		waitFor(() -> plug.getDeviceItem().getChuan_id() != 0);
		return plug;
	}

	boolean plugOn() {
		return (devices.device(PLUG).status & 0x20) != 0;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** A long press on one cell of a drag grid, moved onto another and let go. */
	static void drag(ViewGroup grid, int from, int to) {
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(to));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(to));
		idle();
	}

	private static void touch(View v, int action, View at) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The first view under root showing this text. */
	static View text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = text(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
