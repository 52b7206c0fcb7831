package com.garteno.GreenSmartDamao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.Injector;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.hardware.HostApis;
import com.garteno.GreenSmartDamao.hardware.selcetWifi;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;

/**
 * The application: the login and settings kept in SharedPreferences, and the long-lived objects.
 */
public class APP extends Application {

	public static APP app;
	public static HomeActivity homeActivity;

	/** The one gateway/Wi-Fi product API; callers set mUID before each command. */
	public HostApis dorterioHost;
	/** LAN discovery and the UDP replies of devices. */
	public selcetWifi selcetWifi;
	public Date curDate = new Date();
	public Gson g = new Gson();
	/** Server (MQTT) connection id, -1 when not connected. */
	public int socketid = -1;
	public int nearid = -1;
	public boolean isExit;
	public boolean isRunningHomeActivity;

	private SharedPreferences sp;
	private LoginEntity login;
	private PowerManager.WakeLock wakeLock;

	public static Context getContext() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		sp = getSharedPreferences(SharedPreferencesUtil.NAME, MODE_PRIVATE);
		// A restored backup was downloaded last run: it replaces the database before anything opens it
		if (sp.getBoolean("shareDB", false)) {
			File tmp = new File(SysDB.getDBTempFilename());
			File db = getDatabasePath("sys.db");
			if (tmp.exists()) {
				for (String s : new String[] { "-journal", "-wal", "-shm" })
					new File(db.getPath() + s).delete();
				tmp.renameTo(db);
			}
			setShareDB(false);
		}
		dorterioHost = new HostApis("");
		selcetWifi = new selcetWifi();
		// the IOC framework injects @InjectLayer screens as they are created
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Injector.inject(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/** The account server address (host:port), setting greensmart.server. */
	public String getServer() {
		return System.getProperty("greensmart.server", "203.0.113.10:8085");
	}

	public LoginEntity getLogin() {
		if (login == null)
			login = g.fromJson(sp.getString("login", null), LoginEntity.class);
		return login;
	}

	public LoginEntity getLogin(Context context) {
		return getLogin();
	}

	/** Holds the login; null logs out. With save the login survives a restart. */
	public void setLogin(LoginEntity login, boolean save) {
		this.login = login;
		if (save)
			sp.edit().putString("login", login == null ? null : g.toJson(login)).commit();
	}

	/** The remembered account name ("" when not remembered). */
	public void setLoginId(String loginId) {
		sp.edit().putString("loginId", loginId).commit();
	}

	public String getLoginName() {
		return sp.getString("loginId", "");
	}

	public void logined() {
		isExit = false;
	}

	/** 1 zh-CN, 2 en-US, 3 zh-TW, 4 ru. */
	public int getLang() {
		return sp.getInt("lang", 2);
	}

	public void setLang(int lang) {
		sp.edit().putInt("lang", lang).commit();
	}

	/** Skin 1..3. */
	public int getSkin() {
		return sp.getInt("skin", 1);
	}

	public void setSkin(int skin) {
		sp.edit().putInt("skin", skin).commit();
		EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_SKIN));
	}

	public boolean getDemo() {
		return sp.getBoolean("demo", false);
	}

	public boolean getLeaveHome() {
		return sp.getBoolean("leaveHome", false);
	}

	/** The navigation (first setup) page is done; StartActivity reads "navigation". */
	public void exitNavigation() {
		SharedPreferencesUtil.save(this, "navigation", "OK");
	}

	/** A backup downloaded to SysDB.getDBTempFilename() replaces the database at the next start. */
	public void setShareDB(boolean share) {
		sp.edit().putBoolean("shareDB", share).commit();
	}

	public void vibrator() {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
