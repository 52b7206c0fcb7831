package com.garteno.GreenSmartDamao;

import android.app.Application;
import android.content.Context;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What a new process starts with, for tests: Robolectric keeps the app's statics from test to test,
 * so the open sys.db (of an earlier test's data directory) and the data caches live on.
 */
public class AppRestart {
	private static final String[] CACHES = {"DeviceClass", "DeviceCommand", "Device", "DeviceKeyName", "Host", "Ifttt",
			"IpCam", "Panel", "Room", "SceneCommand", "Scene", "Sensor", "Voice"};

	/**
	 * Forgets the open database and the data caches (the next use opens or creates this test's sys.db), closes
	 * the MQTT connection and forgets the followed hosts and the bus subscribers an earlier test left.
	 */
	public static void clearData() throws Exception {
		clear(SysDB.class);
		for (String name : CACHES)
			clear(Class.forName("com.garteno.GreenSmartDamao.db.dataUtils." + name + "DataUtils"));
		MqttManager.getInstance().disConnect();
		clear(MqttManager.class);
		Field subscribers = EventBus.class.getDeclaredField("subscribers");
		subscribers.setAccessible(true);
		synchronized (EventBus.getDefault()) {
			((Map<?, ?>) subscribers.get(EventBus.getDefault())).clear();
		}
		HostWrapper.hostUid.clear();
		HostWrapper.nearUidList.clear();
	}

	private static void clear(Class<?> c) throws Exception {
		for (Field f : c.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** A new APP on the same files, created as at a start (APP.app is then the new one). */
	public static APP restart() throws Exception {
		clearData();
		APP app = new APP();
		ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}
}
