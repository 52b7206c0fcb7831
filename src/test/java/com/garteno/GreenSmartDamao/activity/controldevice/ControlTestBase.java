package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Device;
import standin.DeviceStandIn;

/**
 * Each test on a fresh database, the device stand-in and the broker (setting greensmart.mqtt) on
 * 127.0.0.1; screens started as the app starts them, devices and hosts saved as the add flows save them.
 */
public abstract class ControlTestBase {
	static final String HOST = "CD34EF56AB120000", SMALL = "CD34EF56AB120001";

	interface Cond {
		boolean ok();
	}

	protected DeviceStandIn devices;
	/** every event posted, on the posting thread */
	protected final List<EventEntity> events = new CopyOnWriteArrayList<EventEntity>();
	private final Object recorder = new Object() {
		@SuppressWarnings("unused")
		public void onEvent(EventEntity e) {
			events.add(e);
		}
	};
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void fresh() throws Exception {
		AppRestart.clearData();
		System.setProperty("greensmart.discovery", "127.0.0.1");
		DeviceStandIn.HEARTBEAT_MS = 1000;
		EventBus.getDefault().register(recorder);
	}

	@After
	public void stopAll() throws Exception {
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		MqttManager.getInstance().disConnect();
		if (devices != null) {
			devices.stop();
		}
	}

	/** The stand-in's devices, then the broker connection as the start makes it (stored hosts and Wi-Fi devices followed). */
	protected void online(String... specs) throws Exception {
		devices = DeviceStandIn.start(specs);
		MqttManager.getInstance().creatConnect();
		for (final HostEntity h : new HostList().getList()) {
			waitFor("host " + h.getHostItem().getUid(), new Cond() {
				public boolean ok() {
					return h.getConnStat() == HostWrapper.HOST_CONN_STAT_SUCC;
				}
			});
		}
		if (devices.lanHost() != null) {
			// host replies on the LAN go to the last searcher: wait for this app's own search
			// (a search of the test before may still mark the host near) and for the host near, so
			// that commands take the LAN path every run
			waitFor("LAN search", new Cond() {
				public boolean ok() {
					return ReflectionHelpers.getField(devices, "searcher") != null
							&& HostWrapper.isNearOnline(devices.lanHost().uid);
				}
			});
		}
		for (final DeviceEntity d : new DeviceList(2).getList()) {
			if (d.getDeviceItem().getHost_id() == -1 && d.getDeviceItem().getPanel_id() > 3000) {
				waitFor("state of " + d.getDeviceItem().getNo(), new Cond() {
					public boolean ok() {
						return d.getDeviceItem().getChuan_id() == 1;
					}
				});
			}
		}
	}

	protected Device stood(String uid) {
		return devices.device(uid);
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		started.add(controller);
		idle();
		return controller.get();
	}

	/** A device screen as event 11 (and the routing of 3, 4, 7) opens it. */
	protected <T extends Activity> T open(Class<T> c, DeviceEntity device, int type) {
		return start(c, new Intent(APP.app, c).putExtra("type", type).putExtra("deviceId", device.getDeviceItem().getId()));
	}

	/** The home screen, logged in: it routes the screen-opening events (10, 11, 77, 114, 889 ...). */
	protected HomeActivity home() {
		LoginEntity login = new LoginEntity();
		login.setUserid("1");
		APP.app.setLogin(login, true);
		HomeActivity home = start(HomeActivity.class, new Intent(APP.app, HomeActivity.class));
		while (nextStarted() != null) {
		}
		return home;
	}

	/** Posts an event as the asking screen does; returns the screen the routing started. */
	protected static Intent ask(int id, Object obj) {
		EventEntity e = new EventEntity(id);
		e.setObj(obj);
		EventBus.getDefault().post(e);
		idle();
		return nextStarted();
	}

	protected static HostEntity host(String uid) {
		HostItem item = new HostItem();
		item.setUid(uid);
		HostList hosts = new HostList();
		HostEntity host = hosts.addNew(item);
		hosts.saveHostList();
		return host;
	}

	protected static DeviceEntity device(int panel, String no, int hostId, String name) {
		DeviceEntity e = new DeviceEntity();
		e.getDeviceItem().setPanel_id(panel);
		e.getDeviceItem().setNo(no);
		e.getDeviceItem().setHost_id(hostId);
		e.getDeviceItem().setName(name);
		new DeviceList(2).addNew(e);
		return e;
	}

	/** Key names 1..count, as the add flows store them for strips, outlets, adaptors and two-way switches. */
	protected static void keyNames(DeviceEntity d, int count) {
		List<DeviceKeyNameItem> items = new ArrayList<DeviceKeyNameItem>();
		for (int k = 1; k <= count; k++) {
			DeviceKeyNameItem item = new DeviceKeyNameItem();
			item.setDevice_id(d.getDeviceItem().getId());
			item.setKey(k);
			item.setName("K" + k);
			item.setNo_device(d.getDeviceItem().getNo());
			item.setStatus(2);
			items.add(item);
		}
		DeviceKeyNameList.saveDeviceKeyNameItemList(items);
	}

	protected EventEntity last(int id) {
		EventEntity found = null;
		for (EventEntity e : events) {
			if (e.getEventId() == id) {
				found = e;
			}
		}
		return found;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Work on other threads posts back to the main looper: idle until the condition holds (8 s). */
	protected static void waitFor(String what, Cond cond) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			idle();
			if (cond.ok()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the stand-in device has received count command bodies; returns the last. */
	protected byte[] received(final Device d, final int count) {
		waitFor(count + " commands at " + d.uid, new Cond() {
			public boolean ok() {
				return d.received.size() >= count;
			}
		});
		return d.received.get(count - 1);
	}

	/** The first visible TextView under v showing the text, or null. */
	protected static TextView text(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
